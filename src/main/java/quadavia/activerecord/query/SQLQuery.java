package quadavia.activerecord.query;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Builds SQL text by appending each fragment in call order, so methods must be called in the order
 * SQL expects. Nothing is reset, so the query keeps growing across calls.
 */
public class SQLQuery {

	protected String query = "";
	protected Vector<String> field2select = new Vector<String>();

	/* constructor */
	public SQLQuery() {
		
	}
	
	/* If you want to select specific field 
	 * Use addField2Select before
	 * */
	public SQLQuery select() {
		query += "SELECT\n";
		// With no fields added, this selects all columns. Fields "a" and "b" give "SELECT\n\t
		// a,\n\t    b ".
		if (field2select.isEmpty())
			query += "\t    *";
		Iterator<String> itr = field2select.iterator();
		while (itr.hasNext()) {
			query = query + "\t    " + itr.next();
			if (itr.hasNext()) {
				query+=",\n";
			}
		}
		query = query + " ";
		return this;
	}
	
	/* Add field name which should be selected */
	public SQLQuery addField2Select(String field) {
		this.field2select.add(field);
		return this;
	}
	
	/* @param table_name -> from table name */
	public SQLQuery  from(String table_name) {
		query+= "FROM " + table_name+" ";
		return this;
	}
	
	/* @param where -> SQL Filter statement */
	public SQLQuery where(String where) {
		query+="\tWHERE "+where+" ";
		return this;
	}
	
	/* @param order -> Field name to order */
	public SQLQuery order(String order) {
		query+="\n\tORDER by "+order+" ";
		return this;
	}
	
	/* @param order -> Field name to group */
	public SQLQuery group(String order) {
		query+="\n\tGROUP by "+order+" ";
		return this;
	}
	
	
	/* @param searching max limit */
	public SQLQuery limit(Integer limit) {
		query+="LIMIT "+limit+" ";
		return this;
	}
	
	/* offset query */
	public SQLQuery offset(Integer offset) {
		query+="OFFSET "+offset+" ";
		return this;
	}
	
	/* having: group by filter */
	public SQLQuery having(String having) {
		query+="HAVING "+having+" ";
		return this;
	}
	
	
	/* cascade: removing from reference table */
	public SQLQuery cascade () {
		query+="CASCADE ";
		return this;
	}
	
	/* returning join syntax */
	public String join_syntax(String type, String tablename, String key1, String key2) {
		return "\n\t  " + type +" JOIN "+tablename+" ON "+"("+key1+" = " + key2+")";
	}
	
	public String addon_join_syntax(String type, String tablename, String key1, String key2, String addition) {
		// The addition goes inside the parentheses after key2. A null addition leaves only the key
		// equality.
		String syntax = "\n\t  " + type +" JOIN "+tablename+" ON "+"("+key1+" = " + key2 ;
		if (addition != null)
			syntax = syntax+" "+addition;
		syntax = syntax+")";
		return syntax;
	}


	public SQLQuery add(String string) {
		query+=string;
		return this;
	}

	
	/* @param tablename which shoul be used as opposite leftjoin table */
	public SQLQuery left_join(String tablename, String key1, String key2) {
		query+=join_syntax("LEFT",tablename,key1,key2);
		return this;
	}
	
	/* @param Right Join */
	public SQLQuery right_join(String tablename, String key1, String key2) {
		query+=join_syntax("RIGHT",tablename,key1,key2);
		return this;
	}
	
	/* @param tablename which shoul be used as opposite leftjoin table */
	public SQLQuery left_outer_join(String tablename, String key1, String key2) {
		query+=join_syntax("LEFT OUTER",tablename,key1,key2);
		return this;
	}
	
	/* @param Right Join */
	public SQLQuery right_outer_join(String tablename, String key1, String key2) {
		query+=join_syntax("RIGHT OUTER", tablename, key1, key2);
		return this;
	}
	
	
	/* inserting DB
	 * @param values-> Map which keys are table sql fields
	 * values -> table data values
	 * */
	
	public SQLQuery insert(String tablename, Map <String,String> values) {
		query+="INSERT INTO "+tablename;
		Iterator<String> itr = values.keySet().iterator();
		// An empty map yields "() VALUES () ".
		query+=" (";
		while (itr.hasNext()) {
			query+=itr.next();
			if (itr.hasNext()) {
				query+=",";
			}
		}
		query+=") VALUES (";
		// This walks the same unchanged keySet again, so values come out in the same order as the
		// column names above. Values are written as given, so string literals must already carry
		// their own quotes.
		Iterator<String> valueItr = values.keySet().iterator();
		while (valueItr.hasNext()) {
			query+=values.get(valueItr.next());
			if (valueItr.hasNext()) {
				query+=",";
			}
		}
		query+=") ";
		return this;
	}
	
	public SQLQuery update (String tablename, Map<String, String> values) {
		query+="UPDATE "+tablename;
		Iterator <String> itr = values.keySet().iterator();
		query+=" SET ";
		while (itr.hasNext()) {
			String key = itr.next(); 
			query+=key+" = "+values.get(key);
			if (itr.hasNext()) {
				query+=",";
			}
		}
		query+=" ";
		return this;
	}
	
	
	public SQLQuery delete (String tablename) {
		query+="DELETE FROM ";
		// No trailing space is added here. where() still fits because it starts with a tab.
		query+=tablename;
		return this;
	}
	
	public String getQuery(Boolean print_query) {
		// A null argument throws NullPointerException on unboxing.
		if (print_query)
			System.out.println(query);
		return query;
	}
	
	
	public void printQuery() {
		System.out.println(query);
	}
	
	
}
