/*
 * Holds two mutable Boolean flags as overloaded getter/setter pairs: SQL query logging, on by
 * default, and unused-field deletion, off by default.
 */
package quadavia.activerecord.engine;

public class Settings
{
	protected Boolean log_sql_query = true;
	protected Boolean delete_unused_fields = false;
	
	public Boolean logSQLQuery () { return log_sql_query; }
	public void logSQLQuery ( Boolean enabled ) { log_sql_query = enabled; }
	
	public void deleteUnusedFields ( Boolean enabled ) { delete_unused_fields = enabled; }
	public Boolean deleteUnusedFields () { return delete_unused_fields; }
}
