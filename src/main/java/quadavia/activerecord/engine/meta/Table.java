/*
 * Builds the per-dialect SQL that lists a database's tables, plus the name of the result column
 * holding each table name. A caller runs getTableList's query and reads each row by the key
 * getTableListKeyName gives for the same dialect; Oracle and JSQL return null.
 */
package quadavia.activerecord.engine.meta;

import quadavia.activerecord.type.DataBaseSwitcher;

/** Lists the tables of a database.
 * 
 */
public class Table
{
	public DataBaseSwitcher getTableList ( final String database )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				// The database argument is unused; the list can include SQLite's own tables such
				// as sqlite_sequence.
				return "SELECT name FROM sqlite_master WHERE type = 'table'";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				// Only the 'public' schema is listed; the database argument is ignored.
				return "SELECT table_name FROM information_schema.tables WHERE table_schema = 'public'";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				// The alias keeps the result label lowercase table_name, matching the MySQL key
				// from getTableListKeyName.
				return "SELECT table_name AS table_name FROM information_schema.tables WHERE table_schema = '" + database + "'";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
	
	/** The result column that holds a table name.
	 * 
	 */
	public DataBaseSwitcher getTableListKeyName ()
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
				return "table_name";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "table_name";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
}
