/*
 * Connects to MySQL, loads every Department row, and prints each name while walking the array with
 * an explicit iterator.
 */
package quadavia.activerecord.tests;

import fuck.model.Department;

import java.util.Iterator;
import java.util.Properties;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.session.SessionFactory;

public class GrabAllOne2ManyRelationTest {
    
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
        
        Criteria criteria = new Criteria("id" , 1 , Criteria.EQUAL );
        
        criteria.and( new Criteria( "id" , 2 , Criteria.EQUAL ) );
            
        quadavia.activerecord.iterator.Properties prop = new quadavia.activerecord.iterator.Properties();
        prop.addCriteria( new Criteria( "id" , 9999 , Criteria.IN ) );
            
        
        // all(engine) loads the whole table without any criteria.
        Array<Department> list = new Department().all(engine);

        // The loaded Array is iterable, so the same walk could also be written as a for-each loop.
        Iterator<Department> itr = list.iterator();


        while( itr.hasNext() ){
            
            Department d = itr.next();
            
            // One line is printed for each department.
            System.out.println( d.name );
            
        }
        
    }
    
}
