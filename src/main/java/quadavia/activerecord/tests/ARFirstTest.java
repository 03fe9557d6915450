package quadavia.activerecord.tests;

import fuck.model.Department;
import fuck.model.Employee;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

/**
 * A manual run against a local MySQL server. It needs that server and the "test" database to be
 * reachable.
 */
public class ARFirstTest {
    
    public static void main( String[] args ) throws Exception{
        
        Properties properties = new Properties();
        properties.setProperty("engine", "mysql");
        properties.setProperty("user", "root");
        properties.setProperty("password", "PASSWORD_PLACEHOLDER");
        properties.setProperty("host", "localhost");
        properties.setProperty("database", "test");
        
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
        
        // Loads the department with id 1. The loop below reads its employers relation.
        Department dprt = new Department().setEngine( engine ).findById( 1 ).first();
        
        
        // iterate all employers
        for( Employee empl : dprt.employers ){
            System.out.println( empl.name );
        }

        // close database
        engine.close();
        
    }
    
}
