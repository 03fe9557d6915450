/*
 * Connects to MySQL, loads the Department with the highest id, prints its name, and closes the
 * engine.
 */
package quadavia.activerecord.tests;

import fuck.model.Department;

import java.util.Properties;
import java.util.Vector;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class CriteriaTest {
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
        
        Vector<String> data = new Vector<String>();
        data.add( "1" );
        data.add( "2" );
                
        
        
        Criteria criteria = new Criteria( "Department.id" , null , Criteria.IS_NULL );
        
        
        // Ordering by Department.id with an explicit DESC direction means first returns the row
        // with the largest id.
        Department d = new Department().order( "Department.id" , "DESC" ).setEngine( engine ).first();
        
        
        
        System.out.println( d.name );
        
        // close database
        engine.close();
    }
}
