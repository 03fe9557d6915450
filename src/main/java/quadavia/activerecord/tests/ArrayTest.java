/*
 * Connects to MySQL, initiates the tables of five models, then loads the Driver with id 1, changes
 * its name and first name, and saves it.
 */
package quadavia.activerecord.tests;

import fuck.model.Bus;
import fuck.model.BusDriverRelation;
import fuck.model.Driver;
import fuck.model.Experience;
import fuck.model.Route;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class ArrayTest {

    public static void main(String[] args) throws Exception {

        Properties properties = new Properties();
        properties.setProperty("engine", "mysql");
        properties.setProperty("user", "root");
        properties.setProperty("password", "PASSWORD_PLACEHOLDER");
        properties.setProperty("host", "localhost");
        properties.setProperty("database", "test");

        SessionFactory db_session = new SessionFactory(properties);

        /**
         * All work with ActiveRecord uses the engine, that's
         * why we have to set engine to our ActiveRecord objects.
         */
        Engine engine = db_session.getEngine();

        /**
         * Connecting to database.
         */
        engine.connect();

        // All five tables are initiated before the lookup, so the Driver columns read and written
        // below exist.
        new Driver().setEngine(engine).getDatabaseCreator().initiate(db_session);
        new Experience().setEngine(engine).getDatabaseCreator().initiate( db_session );
        new Route().setEngine(engine).getDatabaseCreator().initiate( db_session );
        new Bus().setEngine(engine).getDatabaseCreator().initiate( db_session );
        new BusDriverRelation().setEngine(engine).getDatabaseCreator().initiate( db_session );

        // The engine is passed directly to first rather than set on the model beforehand with
        // setEngine.
        Driver driver = new Driver().findById( 1 ).first( engine );
        driver.name = "fuck!";
        driver.first_name = "blablaa";
        // The save writes the two changed fields of the row that findById loaded.
        driver.save();

    }

}
