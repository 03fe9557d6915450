/*
 * Reads the rows of a table file with sed -n, filtered by a JSQLCriteria, and turns each line into
 * a map from field to value. execute must run before getResult, which returns null until then.
 */
package quadavia.activerecord.jsql;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSQLSelect implements JSQLFetcher {
	// the values are stored escaped: \\, \', \t and \n
	protected static final Pattern ESCAPED = Pattern.compile("\\\\(.)");
	protected JSQLCmdFether cmd;
	protected JSQLFileWriter fwriter;
	protected JSQLCriteria criteria;
	protected Vector<String> result = null;

	public JSQLSelect(String tablename, JSQLCriteria criteria, Properties properties) throws IOException {
		this.fwriter = new JSQLFileWriter(tablename, properties);
		this.cmd = new JSQLCmdFether(this.fwriter.getFilePath());
		this.criteria = criteria;
	}

	@Override
	public Vector<HashMap<String, Object>> getResult() {
		if (this.result == null) return null;
		
		Vector<HashMap<String, Object>> final_data = new Vector<HashMap<String, Object>>();
		for (String line : this.result) {
			// Each tab-separated cell is split at its first colon only, so values may hold colons;
			// a cell with no colon, including an empty line, makes kv[1] throw.
			String[] splitted = line.split("\\t");
			
			HashMap<String, Object> row = new HashMap<String, Object>();
			
			for (String fdata : splitted) {
				String[] kv = fdata.split(":", 2);
				
				String field_name = kv[0];
				// Undoes escapes: \t and \n become a tab and a newline, and any other escaped
				// character stands for itself, quoted so that $ or \ are literal in the
				// replacement; for example, it\'s becomes it's.
				Object field_value = ESCAPED.matcher(kv[1]).replaceAll(m -> m.group(1).equals("t") ? "\t" : m.group(1).equals("n") ? "\n" : Matcher.quoteReplacement(m.group(1)));
				
				row.put(field_name, field_value);
			}
			
			final_data.add(row);
		}
		
		return final_data;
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
		// With no WHERE clause, the bare p command under sed -n prints every line.
		String criteria_match = "p";
		if (this.criteria.getMatchStatement() != null) {
			criteria_match = this.criteria.getMatchStatement();
		}
		
		this.result = this.cmd.fetchRows("sed -n "+criteria_match+" "+this.fwriter.getFilePath());
	}

	@Override
	public Integer getID() {
		return null;
	}

}
