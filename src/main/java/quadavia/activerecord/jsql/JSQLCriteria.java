/*
 * Turns a query's WHERE clause into a sed address for JSQLSelect, where each `field` = 'value'
 * pair becomes one alternative, so a row matching any single pair is printed. Without a WHERE the
 * mask stays null, and a WHERE holding no such pair throws SQLException.
 */
package quadavia.activerecord.jsql;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSQLCriteria {
	protected String mask = null;
	
	public JSQLCriteria(String query) throws SQLException {
		Pattern pattern = Pattern.compile("WHERE(.*?)$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(query);
		
		if (matcher.find()) {
			String data = matcher.group(1);
			Pattern pattern1 = Pattern.compile("`(\\w+?)`\\s?=\\s?'(.*?)'", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher1 = pattern1.matcher(data);
			
			// builds a sed address: '/\(^\|\t\)field:value\(\t\|$\)\|.../p'
			String m = "'/";
			while (matcher1.find()) {
				String f = matcher1.group(1);
				String v = matcher1.group(2);
				
				// Each pair must match a whole tab-separated cell, so `id` = '4' matches "id:4"
				// but not "id:42"; the trailing \| is cut off after the loop.
				m = m + "\\(^\\|\\t\\)" + f + ":" + v + "\\(\\t\\|$\\)\\|";
			}
			if (m.equals("'/")) {
				throw new SQLException("JSQL criteria must be `field` = 'value' conditions!");
			}
			m = m.substring(0, m.length() - 2);
			
			m = m + "/p'";
			this.mask = m;
		}
	}
	
	public String getMatchStatement() {
		return this.mask;
	}
	
}
