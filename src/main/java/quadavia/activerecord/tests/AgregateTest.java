/*
 * Connects to MySQL, loads every Department with an added expression summing the Department id,
 * prints each name, and closes the engine.
 */
package quadavia.activerecord.tests;

import fuck.model.Department;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.session.SessionFactory;

public class AgregateTest {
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
        
        // Inside the expression, the bracketed Class.field form refers to a model field; the
        // second argument passes the name sum together with it.
        Array<Department> dprt = new Department().addExpression( "sum([Department.id])" , "sum" ).all( engine );
        
        // Only the name field is printed; the expression's value is not read.
        for( Department dp : dprt )
            System.out.println( dp.name );
        
        // close database
        engine.close();
        
    }
}
