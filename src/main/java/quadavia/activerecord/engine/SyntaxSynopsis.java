package quadavia.activerecord.engine;

import quadavia.activerecord.engine.action.AlterTable;
import quadavia.activerecord.engine.meta.Column;
import quadavia.activerecord.engine.meta.Index;
import quadavia.activerecord.engine.meta.Table;
import quadavia.activerecord.type.DataBaseSwitcher;

/**
 * Supplies per-database SQL fragments for table creation and new controller objects for indexes,
 * tables, columns and table alterations.
 */
public class SyntaxSynopsis
{
	/**
	 * Returns an anonymous DataBaseSwitcher that captures the table name; each override yields the
	 * opening of CREATE TABLE for one database type, quoted in that database's style. The opening
	 * parenthesis is closed by the matching fragment from tableCreateEndSyntax. For table "users"
	 * on MySQL the pair yields "CREATE TABLE `users` (" and ") ENGINE=innoDB AUTO_INCREMENT=0
	 * DEFAULT CHARSET=utf8".
	 */
	public DataBaseSwitcher tableCreateStartSyntax ( final String tablename )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{				
				return "CREATE TABLE \"" + tablename + "\" (";
			}			
			
			@Override
			public Object PostgreSQL ()
			{
				// The PostgreSQL form qualifies the table with the "public" schema.
				return "CREATE TABLE \"public\".\"" + tablename + "\" (";
			}
			
			@Override
			public Object Oracle ()
			{			
				// Both syntax switchers return null for Oracle.
				return null;
			}
			
			@Override
			public Object MySQl ()
			{		
				return "CREATE TABLE `" + tablename + "` (";
			}
			
			@Override
			public Object JSQL ()
			{			
				return "CREATE TABLE `" + tablename + "` (";
			}
		};
	}
	
	/**
	 * The table name is captured but none of the end fragments use it.
	 */
	public DataBaseSwitcher tableCreateEndSyntax ( final String tablename )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{				
				return ")";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				return ") WITH (OIDS=FALSE)";
			}
			
			@Override
			public Object Oracle ()
			{			
				return null;
			}
			
			@Override
			public Object MySQl ()
			{		
				return ") ENGINE=innoDB AUTO_INCREMENT=0 DEFAULT CHARSET=utf8";
			}
			
			@Override
			public Object JSQL ()
			{			
				return ")";
			}
		};
	}
	
	/**
	 * Each controller getter builds a new instance on every call, so callers never share
	 * controller state.
	 */
	public Index getIndexController ()
	{
		return new Index ();
	}
	
	public Table getTableController ()
	{
		return new Table ();
	}
	
	public Column getColumnController ()
	{
		return new Column ();
	}
	
	public AlterTable getAlterTableController ()
	{
		return new AlterTable ();
	}
}
