/*
 * Engine subclass for Oracle whose overrides perform no work: connect does nothing, and every
 * value-returning method returns null.
 */
package quadavia.activerecord.engine;

import java.sql.SQLException;

import quadavia.activerecord.type.DataBaseSwitcher;

public class OracleEngine extends Engine
{
	@Override
	public void connect () throws SQLException
	{
		// FIXME: Needs implementation.
	}

	@Override
	public Integer getLastInsertID ()
	{
		return null;
	}

	@Override
	public Object getDependencyObject ( DataBaseSwitcher db_switcher )
	{
		// FIXME: Needs implementation.
		return null;
	}

	@Override
	public Boolean hasIndex ( String tablename, String field_name ) throws SQLException
	{
		// FIXME: Needs implementation.
		return null;
	}
	
	@Override
	public String wrapVariable ( String input )
	{
		return null;
	}
	
	@Override
	public Integer executeInsertReturningId ( String query, String tablename, String id_key )
	{
		return null;
	}
}
