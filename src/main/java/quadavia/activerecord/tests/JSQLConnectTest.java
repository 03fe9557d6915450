/*
 * Opens a jsql engine, given a directory through the dir property, and saves one new Driver with
 * four fields filled in.
 */
package quadavia.activerecord.tests;

import fuck.model.Driver;

import java.util.Date;
import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class JSQLConnectTest {

    public static void main(String[] args) throws Exception {

        Properties properties = new Properties();
        properties.setProperty("engine", "jsql");
        properties.setProperty("dir", ".db");
        properties.setProperty("host", "test");
        properties.setProperty("database", "test");

        SessionFactory db_session = new SessionFactory(properties);

        /**
         * All work with ActiveRecord uses the engine, that's
         * why we have to set engine to our ActiveRecord objects.
         */
        Engine engine = db_session.getEngine();

        engine.connect();

        long currentTime = System.currentTimeMillis();	
        
        Driver ivan_driver = new Driver();
        // The engine must be set on the model before save.
        ivan_driver.setEngine( engine );
        ivan_driver.name = "alex";
        ivan_driver.first_name = "sample doeson";
        // The date field gets the current time at the moment of the save.
        ivan_driver.date = new Date();
        ivan_driver.test_id = 25;
        // Saves the new driver with the name, first name, date and test id set above.
        ivan_driver.save();

    }

}
