/*
 * Connects to a MySQL database and prints what ARObjectElement resolves as class and field for
 * three forms of name against a Driver model. It then does the same for AROrder with a direction
 * and runs one ordered, grouped query.
 */
package quadavia.activerecord.tests;

import fuck.model.Driver;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;
import quadavia.activerecord.sqlobject.ARObjectElement;
import quadavia.activerecord.sqlobject.AROrder;

public class ARObjectElementTest {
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
        
        // A bare field name with no class prefix.
        ARObjectElement el = new ARObjectElement( new Driver() , "name" );
        System.out.println( el.getDefinedClass() );
        System.out.println( el.getField() );
        System.out.println( " ************* " );
        // The prefix names the same model class that is passed in.
        ARObjectElement el2 = new ARObjectElement( new Driver() , "Driver.name" );
        System.out.println( el2.getDefinedClass() );
        System.out.println( el2.getField() );
        System.out.println( " ************* " );
        // The prefix names a class other than the Driver model that is passed in.
        ARObjectElement el3 = new ARObjectElement( new Driver() , "Color.title" );
        System.out.println( el3.getDefinedClass() );
        System.out.println( el3.getField() );
        System.out.println( " Testing order ************* " );
        AROrder order = new AROrder( new Driver() , "Driver.id" );
        
        // The direction is set after construction; getDirection below reads back this value.
        order.setDirection("ASC");
        System.out.println( order.getDefinedClass() );
        System.out.println( order.getField() );
        System.out.println( order.getDirection() );
        
        // The engine is set before first so the query has a connection; the returned row is
        // discarded.
        new Driver().order("id").group("id").setEngine(engine).first();
        
    }
}
