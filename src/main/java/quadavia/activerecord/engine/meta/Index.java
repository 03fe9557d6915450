/*
 * Builds the per-dialect SQL that lists a table's indexes, names the result column holding each
 * index name, and creates a single-column index. A caller reads getIndexList's rows by the key
 * from getCreateIndexKeyName for the same dialect. Each method returns a DataBaseSwitcher whose
 * dialect methods return a String, or null for Oracle and JSQL.
 */
package quadavia.activerecord.engine.meta;

import quadavia.activerecord.type.DataBaseSwitcher;

/** Lists and creates the indexes of a table.
 * 
 */
public class Index
{
	public DataBaseSwitcher getIndexList ( final String tablename )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				return "PRAGMA index_list(\"" + tablename + "\")";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				return "SELECT indexname FROM pg_indexes WHERE schemaname = 'public' AND tablename = '" + tablename + "'";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				// SHOW INDEX returns one row per indexed column, so an index over two columns
				// shows its Key_name twice, and the primary key appears as PRIMARY.
				return "SHOW INDEX FROM `" + tablename + "`";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
	
	/** The result column that holds an index name.
	 * 
	 */
	public DataBaseSwitcher getCreateIndexKeyName ()
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				return "name";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				return "indexname";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "Key_name";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
	
	/**
	 * index_name is used exactly as given; AlterTable.dropColumn on SQLite drops an index named
	 * "ix_" + table + "_" + column, so only indexes named that way are removed before their column
	 * is dropped.
	 */
	public DataBaseSwitcher createIndex ( final String tablename, final String index_name, final String field_name )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				return "CREATE INDEX \"" + index_name + "\" ON \"" + tablename + "\" (\"" + field_name + "\")";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				// SQLite and PostgreSQL share the same double-quoted statement; only MySQL uses
				// backticks.
				return "CREATE INDEX \"" + index_name + "\" ON \"" + tablename + "\" (\"" + field_name + "\")";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "CREATE INDEX `" + index_name + "` ON `" + tablename + "` (`" + field_name + "`)";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
}
