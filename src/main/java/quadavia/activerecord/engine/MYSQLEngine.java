/*
 * Connects to MySQL through JDBC and supplies the MySQL parts of the base engine: backtick quoting
 * of names, the MySQL branch of a DataBaseSwitcher, and reading the generated id after an insert.
 * connect fills in default connection properties before it builds the URL, then sets the session
 * character set if the properties ask for it.
 */
package quadavia.activerecord.engine;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import quadavia.activerecord.type.DataBaseSwitcher;

public class MYSQLEngine extends Engine
{
	public MYSQLEngine ( Properties properties )
	{
		this.properties = properties;
	}
	
	@Override
	public void connect () throws SQLException
	{	
		try
		{			
			// If the driver class can't be loaded, a message is printed and connecting still goes
			// ahead.
			Class.forName ( "com.mysql.jdbc.Driver" );			
		}
		catch ( Exception ex )
		{		    
		    System.out.println ( "No driver found!" );
		}
						
		String port = "3306";
		if ( properties.getProperty ( "port" ) != null ) port = properties.getProperty ( "port" );
		
		// These defaults are written into the caller's own Properties object, and only for unset
		// keys, so explicit values win and the same object goes to the driver.
		if ( properties.getProperty ( "useUnicode" ) == null ) properties.setProperty ( "useUnicode", "true" );
		if ( properties.getProperty ( "characterEncoding" ) == null ) properties.setProperty ( "characterEncoding", "UTF-8" );
		if ( properties.getProperty ( "zeroDateTimeBehavior" ) == null ) properties.setProperty ( "zeroDateTimeBehavior", "convertToNull" );
		if ( properties.getProperty ( "encoding" ) == null ) properties.setProperty ( "encoding", "UTF-8" );

		connection = DriverManager.getConnection ( "jdbc:mysql://" + properties.getProperty ( "host" ) + ":" + port + "/" + properties.getProperty ( "database" ), properties );
		
		Statement statement = connection.createStatement ();
		
		// Any value of setNames, even an empty one, runs both statements.
		if ( properties.getProperty ( "setNames" ) != null )
		{
			statement.executeUpdate( "SET NAMES utf8;" );
			statement.executeUpdate( "SET CHARACTER SET utf8" );
		}
		statement.close ();
	}
	
	@Override
	public Integer getLastInsertID ()
	{
		return null;
	}

	@Override
	public Object getDependencyObject ( DataBaseSwitcher db_switcher )
	{
		return db_switcher.MySQl ();
	}
	
	@Override
	public String wrapVariable ( String input )
	{
		return "`" + input + "`";
	}
	
	@Override
	public Integer executeInsertReturningId ( String query, String tablename, String id_key ) throws SQLException
	{
		Statement s = connection.createStatement ();	
		try
		{
			s.executeUpdate ( query );
		} finally
		{
			s.close ();
		}
		
		// last_insert_id() is read on the same connection after the insert, under the alias
		// new_id. A value that doesn't parse as an Integer, such as one above 2147483647, gives
		// null.
		HashMap<String, Object> data = fetchOne ( "select last_insert_id() as new_id" );
				
		if ( data.containsKey( "new_id" ) )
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
