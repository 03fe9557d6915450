package quadavia.activerecord.engine;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/** This class allows you to connect to database as a persitant connection instance.
 * This will prevent that you don't have to concern about making more requests if the request 
 * is re-used several times.
 * 
 *
 */

public class PersistConnection
{	
	protected Connection connection;
	/**
	 * Static, so shared by all callers; set by connect and never cleared by this class.
	 */
	protected static Boolean active = false; 
	
	/**
	 * One engine per key, shared across the whole program.
	 */
	protected static HashMap<String, Engine> engine_list = new HashMap<String, Engine> ();
	
	/** Tells us if this method is enabled or not.
	 * 
	 * @return
	 */
	
	public static Boolean isEnabled () { return active; }	
	
	/** Tells us if this method is connected or not.
	 * 
	 * @return
	 */
	
	public static Boolean isConnected ( String key ) { return engine_list.containsKey ( key ); }
	
	/** Checks if connection is valid and if not, reconnects again.
	 * 
	 */
	
	public static void check ( String key )
	{
		// An unknown key leaves engine null; the exceptions that follow are all swallowed, so
		// check does nothing for it.
		Engine engine = null;
		try
		{
			engine = engine_list.get ( key );
			
			// We don't need to check a file based connection:
			if ( engine instanceof SQLLiteEngine ) return;
			
			// This method might throw a invalid because the connection is close or corrupts.
			if ( engine.getConnection ().isValid ( 0 ) ) return;		
			
			// isValid(0) above waits with no timeout; an invalid connection is reopened on the
			// same engine object, so the map entry stays the same.
			engine.close();
			engine.connect ();			
		} catch ( Exception e )
		{
			// A second close and reconnect after any failure; its errors are swallowed, so check
			// never throws.
			try { engine.close (); } catch ( Exception e2 ) {}			
			try { engine.connect (); } catch ( Exception e2 ) {}
		}
	}
	
	/** This method connects to database.
	 * 
	 * @param key
	 * @param engine
	 * @throws SQLException
	 */
	
	public static void connect ( String key, Engine engine ) throws SQLException
	{		
		// The first engine stored under a key wins; a later engine with the same key is neither
		// connected nor stored.
		if ( !engine_list.containsKey ( key ) )
		{
			engine.connect ();	
			engine_list.put ( key, engine );
		}
		
		// Set even when the key was already connected.
		active = true;
	}
	
	/** Gets an engine by passing a specific database key.
	 * 
	 * @param key
	 * @return
	 */
	
	public static Engine getEngine ( String key )
	{
		if ( engine_list.containsKey( key ) ) return engine_list.get ( key );
		return null;
	}
}
