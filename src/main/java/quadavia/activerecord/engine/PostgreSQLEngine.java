/*
 * Connects to PostgreSQL through JDBC and quotes names with double quotes. It gets inserted ids by
 * appending a RETURNING clause, so the insert and the id read are one query run through fetchOne.
 * Statements are created scroll-insensitive and updatable, and the inherited fetch methods use
 * them.
 */
package quadavia.activerecord.engine;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import quadavia.activerecord.type.DataBaseSwitcher;

public class PostgreSQLEngine extends Engine
{	
	public PostgreSQLEngine ( Properties properties )
	{
		this.properties = properties;
	}
	
	@Override
	public void connect () throws SQLException
	{	
		try
		{
			// A failure to load the driver class is silently ignored.
			Class.forName ( "org.postgresql.Driver" );
		} catch ( Exception e )
		{
		}
				
		// The port defaults to 5432. Unlike the MySQL engine, this one adds no default properties.
		String port = "5432";
		if ( properties.getProperty ( "port" ) != null ) port = properties.getProperty ( "port" );
						
		connection = DriverManager.getConnection ( "jdbc:postgresql://" + properties.getProperty ( "host" ) + ":" + port + "/" + properties.getProperty ( "database" ), properties );
	}
	
	@Override
	public Integer getLastInsertID ()
	{
		return null;
	}

	@Override
	public Object getDependencyObject ( DataBaseSwitcher db_switcher )
	{
		return db_switcher.PostgreSQL ();
	}
	
	@Override
	public String wrapVariable ( String input )
	{
		return "\"" + input + "\"";
	}
	
	@Override
	public Integer executeInsertReturningId ( String query, String tablename, String id_key ) throws SQLException
	{				
		// With id_key id, the text RETURNING "id" is appended to the query and the id column of
		// the returned row is parsed. A value that isn't an integer gives null.
		HashMap<String, Object> data = fetchOne ( query + "RETURNING " + wrapVariable ( id_key ) );		
				
		if ( data.containsKey( id_key ) )
		{
			try
			{				
				return Integer.parseInt ( data.get ( id_key ).toString () );
			}
			catch ( Exception e ) {}	
		}
		
	    return null;
	}
	
		
	public Statement createStatement () throws SQLException
	{
		// The result sets of this engine are scrollable.
						
		return ( connection.createStatement ( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE ) );
	}
}
