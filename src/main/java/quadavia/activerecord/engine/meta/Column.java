/*
 * Builds the per-dialect SQL that lists a table's columns, plus the name of the result column
 * holding each column name. A caller runs getColumnList's query and reads each row by the key
 * getColumnListKeyName gives for the same dialect. Each method returns a DataBaseSwitcher whose
 * dialect methods return a String, or null for Oracle and JSQL.
 */
package quadavia.activerecord.engine.meta;

import quadavia.activerecord.type.DataBaseSwitcher;

/** Lists the columns of a table.
 * 
 */
public class Column
{
	public DataBaseSwitcher getColumnList ( final String database, final String tablename )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				return "PRAGMA table_info(\"" + tablename + "\")";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				// The schema is fixed to 'public', so the database argument goes unused here.
				return "SELECT column_name FROM information_schema.columns WHERE table_schema = 'public' AND table_name = '" + tablename + "'";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				// The alias fixes the result label as lowercase column_name, matching the MySQL
				// key from getColumnListKeyName; only this dialect filters by the database
				// argument.
				return "SELECT column_name AS column_name FROM information_schema.columns WHERE table_schema = '" + database + "' AND table_name = '" + tablename + "'";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
	
	/** The result column that holds a column name.
	 * 
	 */
	public DataBaseSwitcher getColumnListKeyName ()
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
				return "column_name";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "column_name";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
}
