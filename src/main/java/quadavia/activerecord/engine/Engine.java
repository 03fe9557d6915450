package quadavia.activerecord.engine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import quadavia.activerecord.engine.meta.Column;
import quadavia.activerecord.engine.meta.Index;
import quadavia.activerecord.engine.meta.Table;
import quadavia.activerecord.helpers.SQLlog;
import quadavia.activerecord.type.DataBaseSwitcher;

/** A database engine which allows you to launch SELECT queries and obtain fetched data through
 * the database engine of choice.
 * 
 * It also allows you to modify database stuff related to ActiveRecord.
 *
 */
public abstract class Engine
{
	protected Properties properties;
	protected Connection connection;
	protected Settings settings = new Settings ();
	
	/**
	 * Index names per table, filled on the first hasIndex call for that table; later calls for the
	 * same table reuse the stored names without querying.
	 */
	protected HashMap<String, Vector<String>> index_list = new HashMap<String, Vector<String>> ();
	/**
	 * Null means the table list has not been loaded yet; tableExists loads it once for this
	 * engine.
	 */
	protected Vector<String> table_list = null; 
	
	protected String database_name; 
	
	/** Returns the connection instance obtained from Java JDBC driver.
	 * 
	 * @return java.sql.Connection 
	 */
	
	public Connection getConnection () { return connection; }	
	
	/** Sets the settings object associated with engine.
	 * 
	 * @param settings
	 */
	
	public void setSettings ( Settings settings ) { this.settings = settings; }
	
	/** Gets the settings object associated with engine.
	 * 
	 * @return
	 */
	
	public Settings getSettings () { return settings; }
	
	/** Sets database name.
	 * 
	 * @param database_name
	 */
	
	public void setDatabaseName ( String database_name ) { this.database_name = database_name; }
	
	/** Returns database name.
	 * 
	 * @return
	 */
	
	public String getDatabaseName () { return database_name; }
	
	/** Connects to the specific target database.
	 * 
	 * @throws SQLException
	 */
	
	public abstract void connect () throws SQLException;	
	
	/** Disconnects from this database.
	 * 
	 */
	
	public void close ()
	{
		try
		{
			connection.close ();
		} catch ( SQLException e )
		{			
			e.printStackTrace ();
		}
	}
	
	/** Fetches a row as HashMap by passing SELECT query.
	 * 
	 * @param query
	 * @return
	 * @throws SQLException
	 */
	
	public HashMap<String, Object> fetchOne ( String query ) throws SQLException
	{	
		Statement statement = createStatement ();
		
		try
		{
			ResultSet result = statement.executeQuery ( query );
			
			ResultSetMetaData rsmd = result.getMetaData();
			int res_length = rsmd.getColumnCount();		
			
			// A query with no rows gives null, not an empty map.
			if ( !result.next() ) return null;
			
		    HashMap<String, Object> row = new HashMap<String, Object> ();
		    
			// JDBC column positions start at 1.
			for ( int i = 1; i <= res_length; i++ )
		    {
		    	// Keys are column labels, so "AS" aliases become the map keys; when two columns
		    	// share a label, the later column's value wins.
		    	String col_name = rsmd.getColumnLabel ( i );
		    	if ( col_name != null )
		    	{
		    		row.put ( col_name, result.getObject ( i ) );
		    	}
		    }
		    
		    result.close();
		    
		    return row;
		} finally
		{
			// Closing the statement also closes its result set, which covers the early return
			// above and any exception.
			statement.close ();
		}
	}
	
	/** Creates a statement.
	 * 
	 * @return
	 * @throws SQLException
	 */
	
	public Statement createStatement () throws SQLException
	{
		return connection.createStatement ();
	}
	
	/** Fetches all rows as Vector(s) by passing SELECT query.
	 * 
	 * @param query
	 * @return
	 * @throws SQLException
	 */
	
	public Vector<HashMap<String, Object>> fetchAll ( String query ) throws SQLException
	{					
		Vector<HashMap<String, Object>> finalResult = new Vector<HashMap<String, Object>> ();
				
		Statement statement = createStatement ();
		
		try
		{
			ResultSet result = statement.executeQuery ( query );
			
			ResultSetMetaData rsmd = result.getMetaData();
			int res_length = rsmd.getColumnCount();		
		    		
		    // No rows gives an empty vector, never null.
		    while ( result.next() )
		    {    	
			    HashMap<String, Object> row = new HashMap<String, Object> ();
		    	
			    for ( int i = 1; i <= res_length; i++ )
			    {
			    	String col_name = rsmd.getColumnLabel ( i );
			    	if ( col_name != null )
			    	{		    		
			    		row.put ( col_name, result.getObject ( i ) );
			    	}
			    }
			    
			    finalResult.add ( row );
		    }
		    		
			result.close();
		} finally
		{
			statement.close ();
		}
		
		return finalResult;
	}
	
	/** Gets Last inserted id.
	 * 
	 * @return
	 */
	
	public abstract Integer getLastInsertID ();
	
	/** Executes a SQL query but doesn't return anything. Note: This method is better to use if
	 * you are trying, setting database structure.
	 * 
	 * @param query
	 * @throws SQLException
	 */
	
	public void execute ( String query ) throws SQLException
	{
		Statement s = connection.createStatement ();
		
		// The query is logged before it runs, so failing queries are logged too.
		if ( getSettings ().logSQLQuery () ) SQLlog.log ( query );
		
		try
		{
			s.execute ( query );
		} finally
		{
			s.close();
		}
	}
	
	/** Executes a "ACTION" query such as INSERT, UPDATE or DELETE.
	 * 
	 * @param query
	 * @throws SQLException
	 */
	
	public void executeAction ( String query ) throws SQLException
	{
		Statement s = connection.createStatement ();
		
		if ( getSettings ().logSQLQuery () ) SQLlog.log ( query );
		
		try
		{
			s.executeUpdate ( query );
		} finally
		{
			s.close();
		}
	}
	
	/** Execute SQL query and return last inserted id.
	 * 
	 * @param query
	 * @param tablename
	 * @param id_key
	 * @return
	 * @throws SQLException
	 */
	
	public abstract Integer executeInsertReturningId ( String query, String tablename, String id_key ) throws SQLException;
		
	/** Gets the instance by passing "DataBaseSwitcher" (this is an anonymous object passed as argument
	 * to the switch methods).
	 * 
	 * @param db_switcher
	 * @return
	 */
	
	public abstract Object getDependencyObject ( DataBaseSwitcher db_switcher );
	
	/**
	 * Each call builds a new SyntaxSynopsis.
	 */
	public SyntaxSynopsis getSyntaxSinopsysGenerator ()
	{
		return new SyntaxSynopsis ();
	}
	
	// Get indexes from the "index list" function for any database driver used.
	// Create index from the specific database driver.
			
	protected String generateIndexName ( String tablename, String field_name )
	{
		// For example, table "users" and field "email" give "ix_users_email"; hasIndex only
		// matches names built this way.
		return "ix_" + tablename + "_" + field_name;
	}
	
	/** Gets the supported engine instance
	 * 
	 * @param switcher
	 * @return
	 */
	
	protected Object getSupportedEngineInstance ( DataBaseSwitcher switcher )
	{
		// Returns the switcher's value for this engine's dialect, or null for any other engine;
		// callers below call toString on it, so such an engine makes them throw
		// NullPointerException.
		if ( this instanceof MYSQLEngine ) return switcher.MySQl ();
		else if ( this instanceof PostgreSQLEngine ) return switcher.PostgreSQL ();
		else if ( this instanceof SQLLiteEngine ) return switcher.SQLlite ();
		else if ( this instanceof OracleEngine ) return switcher.Oracle ();
		else if ( this instanceof JSQLEngine ) return switcher.JSQL ();
		
		return null;
	}
	
	/** If the database already has index with the specific field name, it will return true, false
	 * otherwise.
	 * 
	 * @param tablename
	 * @param field_name
	 * @return
	 * @throws SQLException
	 */
	
	public Boolean hasIndex ( String tablename, String field_name ) throws SQLException
	{						
		if ( !index_list.containsKey ( tablename ) )
		{			
			SyntaxSynopsis syntax_synopsys = getSyntaxSinopsysGenerator ();
			
			Index index = syntax_synopsys.getIndexController ();
						
			// The index list query text for this table in the current dialect.
			String query = getSupportedEngineInstance ( index.getIndexList ( tablename ) ).toString ();
			
			Vector<HashMap<String, Object>> data = fetchAll ( query );
			
			// The result column that holds the index name; rows without it are skipped.
			String valid_key = getSupportedEngineInstance ( index.getCreateIndexKeyName () ).toString ();
			
			// Stored only after fetchAll succeeds, so a failed lookup is retried next time; a
			// table with no indexes is stored as an empty list and not queried again.
			index_list.put ( tablename, new Vector<String> () );
			
			for ( HashMap<String, Object> item : data )
			{
				if ( item.containsKey ( valid_key ) )
				{
					index_list.get ( tablename ).add ( item.get ( valid_key ).toString () );
				}
			}
		}
				
		if ( index_list.get ( tablename ).contains ( generateIndexName ( tablename, field_name ) ) ) return true;
				
		return false;
	}
	
	/** Creates an index for a table and associated field
	 * 
	 * @param tablename
	 * @param field_name
	 * @throws SQLException
	 */
	
	public void createIndex ( String tablename, String field_name ) throws SQLException
	{
		SyntaxSynopsis syntax_synopsys = getSyntaxSinopsysGenerator ();		
		Index index = syntax_synopsys.getIndexController ();
		
		String query = getSupportedEngineInstance ( index.createIndex ( tablename, generateIndexName ( tablename, field_name ), field_name ) ).toString ();
		
		if ( getSettings ().logSQLQuery () ) SQLlog.log ( query );
		executeAction ( query );
	}
	
	/** Determines if table already exists in the database.
	 * 
	 * @param tablename
	 * @return
	 * @throws SQLException
	 */
	
	public Boolean tableExists ( String tablename ) throws SQLException	
	{
		if ( table_list == null )
		{
			table_list = new Vector<String> ();
											
			SyntaxSynopsis syntax_synopsys = getSyntaxSinopsysGenerator ();		
			Table table = syntax_synopsys.getTableController ();
			
			// The table list is read for the configured database name.
			String query = getSupportedEngineInstance ( table.getTableList ( getDatabaseName () ) ).toString ();
			
			Vector<HashMap<String, Object>> data = fetchAll ( query );
			
			String valid_key = getSupportedEngineInstance ( table.getTableListKeyName () ).toString ();
			
			for ( HashMap<String, Object> item : data )
			{
				if ( item.containsKey ( valid_key ) )
				{
					table_list.add( item.get ( valid_key ).toString () );
				}
			}
		}
		
		// Exact, case-sensitive match against the loaded names.
		if ( table_list.contains ( tablename ) ) return true;
				
		return false;
	}
	
	/** Returns the column information with relation to the given table name.
	 * 
	 * @param table_name
	 * @return
	 * @throws SQLException
	 */
	
	public Vector<String> getColumnInfo ( String table_name ) throws SQLException
	{
		// Not cached: every call queries the column list again and returns names in result row
		// order.
		Vector<String> list = new Vector<String> ();
		
		SyntaxSynopsis syntax_synopsys = getSyntaxSinopsysGenerator ();
		
		Column colum_controller = syntax_synopsys.getColumnController ();
				
		String query = getSupportedEngineInstance ( colum_controller.getColumnList ( getDatabaseName (), table_name ) ).toString ();
		
		Vector<HashMap<String, Object>> data = fetchAll ( query );
		
		String valid_key = getSupportedEngineInstance ( colum_controller.getColumnListKeyName () ).toString ();
		
		for ( HashMap<String, Object> item : data )
		{
			if ( item.containsKey ( valid_key ) )
			{
				list.add( item.get ( valid_key ).toString () );
			}
		}
		
		return list;		
	}
			
	/**
	 * Quotes an identifier in the style of this engine's dialect.
	 */
	public abstract String wrapVariable ( String input );
}
