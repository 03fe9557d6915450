/*
 * Runs queries through a JSQLTokenizer built from the query text and the engine properties rather
 * than a JDBC connection. fetchOne and fetchAll execute the tokenizer's fetcher and read its
 * result rows, and inserts run the fetcher only when it holds data. connect, close, execute and
 * executeAction do nothing, and getLastInsertID returns null, so this class never sets the
 * inherited connection field.
 */
package quadavia.activerecord.engine;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

import quadavia.activerecord.jsql.JSQLFetcher;
import quadavia.activerecord.jsql.JSQLTokenizer;
import quadavia.activerecord.type.DataBaseSwitcher;

public class JSQLEngine extends Engine
{
	public JSQLEngine ( Properties properties )
	{
		// These properties are handed to every JSQLTokenizer this engine builds.
		this.properties = properties;
	}
		
	@Override
	public void connect () throws SQLException
	{
	}	
		
	@Override
	public Integer getLastInsertID ()
	{
		return null;
	}
	
	@Override
	public Integer executeInsertReturningId ( String query, String tablename, String id_key ) throws SQLException
	{
		JSQLTokenizer tokenizer = new JSQLTokenizer ( query, properties );
		
		JSQLFetcher fetcher = tokenizer.getFetcher ();		
		LinkedHashMap<String, String> data = fetcher.getData ();
		
		// The fetcher runs only when it carries data, but getID is read either way.
		if ( data != null )
		{
			fetcher.execute ();		
		}
		
	    return fetcher.getID ();
	}

	@Override
	public Object getDependencyObject ( DataBaseSwitcher db_switcher )
	{
		return db_switcher.JSQL ();
	}

	@Override
	public String wrapVariable ( String input )
	{
		return "`" + input + "`";
	}	
	
	// Overrides of the base engine behaviour; connection-related actions do nothing here.
	
	public void close ()
	{}
		
	public HashMap<String, Object> fetchOne ( String query ) throws SQLException
	{
		JSQLTokenizer tokenizer = new JSQLTokenizer ( query, properties );
		
		JSQLFetcher fetcher = tokenizer.getFetcher ();
		fetcher.execute ();
		
		Vector<HashMap<String, Object>> rows = fetcher.getResult ();
		
		// The first result row is returned, and a null or empty result gives null, the same as the
		// base engine's no-row case.
		if ( rows != null && rows.size () > 0 ) return rows.get ( 0 );
		
		return null;		
	}
			
	public Vector<HashMap<String, Object>> fetchAll ( String query ) throws SQLException
	{
		JSQLTokenizer tokenizer = new JSQLTokenizer ( query, properties );
		
		JSQLFetcher fetcher = tokenizer.getFetcher ();
		fetcher.execute ();
		
		// The fetcher's result is returned as it is, with no null check.
		return fetcher.getResult ();
	}	
	
	public void execute ( String query ) throws SQLException
	{}
	
	public void executeAction ( String query ) throws SQLException
	{}
	
	/**
	 * Always reports the index as present, so no index-list query is run through fetchAll.
	 */
	public Boolean hasIndex ( String tablename, String field_name ) throws SQLException
	{
		return true;
	}
}
