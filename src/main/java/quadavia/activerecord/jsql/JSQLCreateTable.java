/*
 * Serves as the fetcher that JSQLTokenizer builds for CREATE TABLE queries. Both constructors keep
 * none of their arguments, execute does nothing and every getter returns null, so neither the
 * table file nor its directory is created here.
 */
package quadavia.activerecord.jsql;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

public class JSQLCreateTable implements JSQLFetcher {

	public JSQLCreateTable(String table_name, Vector<String> fields) {
	}
	
	public JSQLCreateTable(String tablename, Vector<String> fields, Properties properties) {
		
	}

	@Override
	public Vector<HashMap<String, Object>> getResult() {
		return null;
	}

	@Override
	public LinkedHashMap<String, String> getData() {
		return null;
	}

	@Override
	public void setData(LinkedHashMap<String, String> data) {
		
	}

	@Override
	public void execute() {
		
	}

	@Override
	public Integer getID() {
		return null;
	}

}
