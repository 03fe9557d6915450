/*
 * Connects to MySQL and, after a three-second pause, reloads every Item row once a second in a
 * loop that never exits. Each row printed leaves a line of output, so the process runs until it is
 * stopped from outside.
 */
package quadavia.activerecord.tests;

import fuck.model.Item;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class ActiveRecordSaveTest {
    public static void main( String[] args ) throws Exception{
        
        Properties properties = new Properties();
        properties.setProperty("engine", "mysql");
        properties.setProperty("user", "root");
        properties.setProperty("password", "PASSWORD_PLACEHOLDER");
        properties.setProperty("host", "git.examplecorp.example");
        properties.setProperty("database", "sampleshop_test");
        
        SessionFactory db_session = new SessionFactory( properties );
        
        /**
         * All work with ActiveRecord uses the engine, that's why
         * we have to set engine to our ActiveRecord objects.
         */
        Engine engine = db_session.getEngine();
        
        /**
         * Connecting to database.
         */
        engine.connect();
        
        Item item = new Item();
        item.setEngine(engine);

        
          System.out.println("Starting memory fuck!");
          
          // Waits three seconds after connecting before the loop starts.
          Thread.sleep( 3000 );
          
          while( true ){
              
              // Each pass builds a fresh Item and loads the whole table through all(engine),
              // printing one line for each row.
              for( Item item1 : new Item().all( engine ) )
                System.out.println( "DONE" );
              
              Thread.sleep( 1000 );
                
          }
        
    }
}
