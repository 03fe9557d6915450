package quadavia.activerecord.engine.action;

import quadavia.activerecord.type.DataBaseSwitcher;

/** Adds and drops the columns of a table.
 * 
 */
public class AlterTable
{
	/** The start of the statement; the column's create syntax follows it.
	 * 
	 */
	public DataBaseSwitcher addColumn ( final String tablename )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				return "ALTER TABLE \"" + tablename + "\" ADD COLUMN ";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				return "ALTER TABLE \"" + tablename + "\" ADD COLUMN ";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "ALTER TABLE `" + tablename + "` ADD ";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
	
	public DataBaseSwitcher dropColumn ( final String tablename, final String column )
	{
		return new DataBaseSwitcher ()
		{
			@Override
			public Object SQLlite ()
			{
				// SQLite keeps a column that an index names: drop the index (Engine.generateIndexName) first.
				return "DROP INDEX IF EXISTS \"ix_" + tablename + "_" + column + "\"; ALTER TABLE \"" + tablename + "\" DROP COLUMN \"" + column + "\"";
			}
			
			@Override
			public Object PostgreSQL ()
			{
				return "ALTER TABLE \"" + tablename + "\" DROP COLUMN \"" + column + "\"";
			}
			
			@Override
			public Object Oracle ()
			{
				return null;
			}
			
			@Override
			public Object MySQl ()
			{
				return "ALTER TABLE `" + tablename + "` DROP `" + column + "`";
			}
			
			@Override
			public Object JSQL ()
			{
				return null;
			}
		};
	}
}
