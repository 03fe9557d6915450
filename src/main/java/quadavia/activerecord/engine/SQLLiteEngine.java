/*
 * Opens a SQLite database through JDBC, using the host property as the database location. It reads
 * inserted ids with last_insert_rowid() after the insert and quotes names with double quotes.
 */
package quadavia.activerecord.engine;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import quadavia.activerecord.type.DataBaseSwitcher;

public class SQLLiteEngine extends Engine
{	
	public SQLLiteEngine ( Properties properties )
	{
		this.properties = properties;
	}
	
	@Override
	public void connect () throws SQLException
	{		
		try
		{
			Class.forName ( "org.sqlite.JDBC" );
		} catch ( Exception e )
		{
			// A missing driver class only prints a stack trace, and connecting still goes ahead.
			e.printStackTrace ();
		}
				
		// The host value goes straight into the URL, so host=data.db gives jdbc:sqlite:data.db.
		// Autocommit is then switched on.
		connection = DriverManager.getConnection ( "jdbc:sqlite:" + properties.getProperty ( "host" ), properties );
		connection.setAutoCommit ( true );
	}
	
	public Statement createStatement () throws SQLException
	{
		return connection.createStatement ();
	}
	
	@Override
	public Integer getLastInsertID ()
	{
		return null;
	}
	
	@Override
	public Object getDependencyObject ( DataBaseSwitcher db_switcher )
	{
		return db_switcher.SQLlite ();
	}
	
	@Override
	public String wrapVariable ( String input )
	{
		return "\"" + input + "\"";
	}
	
	@Override
	public Integer executeInsertReturningId ( String query, String tablename, String id_key ) throws SQLException
	{
		// executeAction logs the insert when logging is on, and then last_insert_rowid() is read
		// on the same connection. An id that doesn't parse as an Integer gives null.
		executeAction ( query );
	
		HashMap<String, Object> data = fetchOne ( "select last_insert_rowid() as new_id" );
				
		if ( data.containsKey ( "new_id" ) )
		{
			try
			{
				return Integer.parseInt ( data.get ( "new_id" ).toString () );
			}
			catch ( Exception e ) {}	
		}
						
		return null;
	}	
}
