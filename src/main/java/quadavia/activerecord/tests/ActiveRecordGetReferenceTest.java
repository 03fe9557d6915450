/*
 * Connects to MySQL and runs DatabaseCreator.initiate for the Item, Option and Color models, so
 * each table is created or has its columns brought in line and its indexes added.
 */
package quadavia.activerecord.tests;

import fuck.model.Color;
import fuck.model.Item;
import fuck.model.Option;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class ActiveRecordGetReferenceTest {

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

        engine.connect();

        /**
         * Initiating database
         */
        new Item().setEngine(engine).getDatabaseCreator().initiate( db_session );
        // Each call builds a new model, binds the engine, and takes its creator. initiate itself
        // works through the engine held by the session factory, which here is the same engine.
        new Option().setEngine( engine ).getDatabaseCreator().initiate( db_session );
        new Color().setEngine( engine ).getDatabaseCreator().initiate( db_session );
        
        


    }

}
