/*
 * Holds a model dispatcher and a table name taken from it. setTableName returns this so the name
 * can be overridden in a chained call.
 */
package quadavia.activerecord.instance;

public class ARInstance {
	
	protected String table_name;
	protected ARModelDispatcher dispatcher;
	
	public ARInstance( ARModelDispatcher dispatcher ){
		this.dispatcher = dispatcher;
		setTableName( dispatcher.getTableName() );
	}
	
	public ARModelDispatcher getDispatcher() {
		return dispatcher;
	}
	
	public ARInstance setTableName( String name ) {
		table_name = name;
		return this;
	}
	
	public String getTableName() {
		return table_name;
	}

}
