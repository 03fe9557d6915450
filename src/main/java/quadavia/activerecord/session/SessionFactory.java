/*
 * Builds a database Engine from a Properties object. The constructor requires the engine, host and
 * database keys and throws InvalidActiveRecordProperties if any is missing. It then picks an
 * Engine subclass by the exact engine value and hands it the database name. Callers read the
 * finished engine through getEngine.
 */
package quadavia.activerecord.session;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.JSQLEngine;
import quadavia.activerecord.engine.MYSQLEngine;
import quadavia.activerecord.engine.PostgreSQLEngine;
import quadavia.activerecord.engine.SQLLiteEngine;
import quadavia.activerecord.exception.InvalidActiveRecordProperties;

public class SessionFactory {

	protected Properties properties;
	protected Engine engine;
	protected String database_name;
	
	public SessionFactory( Properties properties) throws InvalidActiveRecordProperties {
		this.properties = properties;
		String engine = this.properties.getProperty("engine");
		if ( engine == null ) {
			throw new InvalidActiveRecordProperties("Engine key is missing");
		}
		if ( properties.getProperty("host") == null ) {
			throw new InvalidActiveRecordProperties("Host property is required!");
		}
		if ( properties.getProperty("database") == null ) {
			throw new InvalidActiveRecordProperties("database property is required!");
		}
		if ( engine.equals("mysql") ) {
			this.engine = new MYSQLEngine( properties );
		}
		this.database_name =  properties.getProperty("database");
		if ( engine.equals("postgresql") ) {
			this.engine = new PostgreSQLEngine (properties);
		}
		if ( engine.equals("sqllite") ) {
			this.engine = new SQLLiteEngine(properties);
		}
		if ( engine.equals("jsql") ) {
			this.engine = new JSQLEngine(properties);
		}
		// The field is still null only when the value matched none of the four names; matching is
		// case-sensitive, so "MySQL" ends here too.
		if ( this.engine == null ) {
			throw new InvalidActiveRecordProperties("'"+engine+"' - engine is unknown or not supported. "+
					"Supported engines: mysql, postgresql, oracle, sqllite, jsql");
		}
		// Reached only after a match, so the chosen engine always gets the database value checked
		// above.
		this.engine.setDatabaseName(database_name);
	}
	
	public Engine getEngine() {
		return this.engine;
	}
	
}
