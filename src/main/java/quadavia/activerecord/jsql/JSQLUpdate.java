/*
 * Serves as the fetcher that JSQLTokenizer builds for UPDATE queries. The constructor prints the
 * criteria's sed address to standard output and keeps none of its arguments. execute does nothing,
 * and every getter returns null.
 */
package quadavia.activerecord.jsql;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

public class JSQLUpdate implements JSQLFetcher {

	public JSQLUpdate(String tablename, LinkedHashMap<String, String> data, JSQLCriteria criteria, Properties properties) {
		System.out.println(criteria.getMatchStatement());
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
