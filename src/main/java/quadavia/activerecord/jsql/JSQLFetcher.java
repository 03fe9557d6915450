/*
 * Common contract for the statement objects JSQLTokenizer builds: execute runs the statement,
 * getResult returns the selected rows and getID returns the id an insert assigned.
 */
package quadavia.activerecord.jsql;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public interface JSQLFetcher {
	public Vector<HashMap<String, Object>> getResult();
	public LinkedHashMap<String, String> getData();
	public void setData(LinkedHashMap<String, String> data);
	public void execute() throws SQLException;
	public Integer getID();
}
