/*
 * Connects to PostgreSQL, fetches one joined row with a raw query, and prints the raw map. It then
 * hands the map to ARDatabaseAssociation to build a JtransportSession and prints the session
 * user's group.
 */
package quadavia.activerecord.tests;

import cmp.model.JtransportSession;

import java.util.HashMap;
import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.instance.ARDatabaseAssociation;
import quadavia.activerecord.session.SessionFactory;

public class ActiveRecordCountTest {
    public static void main( String[] args ) throws Exception{
        
        Properties properties = new Properties();
        properties.setProperty( "engine", "postgresql");
        properties.setProperty( "user", "examplecorp");
        properties.setProperty("password", "PASSWORD_PLACEHOLDER");
        properties.setProperty( "host", "203.0.113.10" );
        properties.setProperty( "database", "examplecorp");
        
        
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
        
        
        // Joined columns are aliased as paths: admin_user columns as user__x and admin_group
        // columns as user__deepRelation__group__x, which is the key form getObject reads. The
        // alias of frontend_ids ends in frontends, so the key uses the alias and not the column
        // name.
        HashMap<String, Object> data = engine.fetchOne( " SELECT\n" +
"\t    t1.\"id\",\n" +
"\t    t1.\"session\",\n" +
"\t    t1.\"user\",\n" +
"\t    t2.\"id\" as user__id,\n" +
"\t    t2.\"name\" as user__name,\n" +
"\t    t2.\"password\" as user__password,\n" +
"\t    t3.\"id\" as user__deepRelation__group__id,\n" +
"\t    t3.\"name\" as user__deepRelation__group__name,\n" +
"\t    t3.\"frontend_ids\" as user__deepRelation__group__frontends FROM \"jtransport_session\" as t1 \n" +
"\t  LEFT JOIN \"admin_user\" as t2 ON (t1.\"user\" = t2.\"id\")\n" +
"\t  LEFT JOIN \"admin_group\" as t3 ON (t2.\"group\" = t3.\"id\")\tWHERE t1.\"session\" = 'SESSION_ID_PLACEHOLDER'  LIMIT 1 " );
        
        ARDatabaseAssociation assoc = new ARDatabaseAssociation( new JtransportSession() );
        
        HashMap<String , Object> obj = new HashMap<String, Object>();
               
        System.out.println( data );
        
        JtransportSession s = (JtransportSession) assoc.getObject( data );
        
        // Works only if getObject filled both the user and that user's group from the aliased
        // keys.
        System.out.println( s.user.group );
        
        // Closed here after the last database use.
        engine.close();
        
        
    }
}
