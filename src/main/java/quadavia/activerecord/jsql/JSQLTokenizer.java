/*
 * Parses a small subset of SQL with regular expressions and builds the matching JSQLFetcher for
 * SELECT, CREATE TABLE, INSERT INTO or UPDATE. The statement is chosen by the query's
 * case-sensitive prefix, although the inner patterns ignore case. Table and field names must be
 * word characters in backticks. The caller then takes getFetcher() and calls execute. A query with
 * any other prefix leaves the fetcher null, and failures inside the fetcher constructors surface
 * as SQLException.
 */
package quadavia.activerecord.jsql;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSQLTokenizer {
	protected Properties properties;
	/**
	 * Set once by whichever builder method the query's prefix selects; stays null if none does.
	 */
	public JSQLFetcher fetcher = null;
	
	public JSQLTokenizer(String query, Properties properties) throws SQLException {
		this.properties = properties;
		
		if (query.startsWith("SELECT")) {
			String tablename = null;
			
			// looking for the table
			Pattern pattern = Pattern.compile("FROM\\s+?`(\\w+?)`", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(query);
			
			if (matcher.find()) {
				tablename = matcher.group(1);
			}else {
				throw new SQLException("SELECT Syntax is incorrect");
			}
			
			// Errors from JSQLCriteria, such as a WHERE without pairs, and I/O errors from
			// creating the table file are rewrapped here with their message kept.
			try {
				this.selectFromtable(tablename, new JSQLCriteria(query));
			}catch(Exception e) {
				throw new SQLException("Some io error occured! "+e.getMessage());
			}
		}else if (query.startsWith("CREATE TABLE")) {
			String table_name = null;
			
			// looking for the table name
			Pattern pattern = Pattern.compile("^CREATE TABLE\\s+?`(\\w+?)`", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(query);
			
			if (matcher.find()) {
				table_name = matcher.group(1);
			}else {
				throw new SQLException("Create syntax is incorrect! Near 'CREATE TABLE'");
			}
			
			// looking for fields
			Pattern pattern_for_fields = Pattern.compile("\\((.*?)\\)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			// Reads the text between the first '(' and the next ')'. "(`id` INT, `name` TEXT)"
			// yields id and name, but a type such as VARCHAR(20) ends the list at its own ')'.
			Matcher matcher2 = pattern_for_fields.matcher(query);
			
			String field_strings = null;

			if (matcher2.find()) {
				field_strings = matcher2.group(1);
			}else {
				throw new SQLException("Create table error! Fields must be defined!");
			}
			
			Pattern pattern_for_given_fields = Pattern.compile(".*?`(\\w+?)`.*?", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher3 = pattern_for_given_fields.matcher(field_strings);
			
			Vector<String> fields = new Vector<String>();
			while(matcher3.find()) {
				fields.add(matcher3.group(1));
			}
			
			if (fields.size() == 0) {
				throw new SQLException("Create table error! Fields number must be greater then 0!");
			}
			
			try {
				this.createTable(table_name, fields);
			}catch(Exception e) {
				// Unlike the SELECT branch, the cause's message is not added here.
				throw new SQLException("Some io error occured!");
			}
		}else if (query.startsWith("INSERT INTO")) {
			String table_name = null;
			
			// looking for the table name
			Pattern pattern = Pattern.compile("^INSERT INTO\\s+?`(\\w+?)`", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(query);
			
			if (matcher.find()) {
				table_name = matcher.group(1);
			}else {
				throw new SQLException("Create syntax is incorrect! Near 'INSERT INTO'");
			}
			
			// looking for fields
			Pattern pattern_for_fields = Pattern.compile("\\((.*?)\\)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher2 = pattern_for_fields.matcher(query);
			
			String field_string = null;
			String values_string = null;

			// The first parenthesised group is the field list; each later group overwrites
			// values_string, so the last group is taken as the values.
			while (matcher2.find()) {
				if (field_string == null) {
					field_string = matcher2.group(1);
				}else {
					values_string = matcher2.group(1);
				}
			}
			
			// At least two groups are needed, e.g. INSERT INTO `u` (`a`) VALUES ('x').
			if (field_string == null || values_string == null) {
				throw new SQLException("Invalid insert syntax!");
			}
			
			Pattern pattern_for_given_fields = Pattern.compile(".*?`(\\w+?)`.*?", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher3 = pattern_for_given_fields.matcher(field_string);
			
			Vector<String> fields = new Vector<String>();
			while(matcher3.find()) {
				fields.add(matcher3.group(1));
			}
			
			// Each value is a single-quoted string that may hold backslash escapes and must be
			// followed by a comma or the end. Escapes are kept as written, so 'it\'s' is stored as
			// it\'s for JSQLSelect to undo.
			Pattern pattern_for_given_values = Pattern.compile("'((?:\\\\.|[^'\\\\])*)'(,|$)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher4 = pattern_for_given_values.matcher(values_string);
			
			Vector<String> values = new Vector<String>();
			while(matcher4.find()) {
				values.add(matcher4.group(1));
			}
			
			if (fields.size() == 0) {
				throw new SQLException("Field insert fields are empty!");
			}
			
			if (values.size() == 0) {
				throw new SQLException("Values insert fields are empty");
			}
			
			// Values pair with fields by position, so the counts must match; (`name`,`note`) with
			// ('bob','hi') gives name=bob and note=hi.
			if (values.size() != fields.size()) {
				throw new SQLException("Mismatch expecting values count!");
			}
			
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			
			Integer index = 0;
			for (String field : fields) {
				data.put(field, values.get(index));
				
				index++;
			}
			
			try {
				this.insertIntoTable(table_name, data);
			}catch(Exception e) {
				throw new SQLException("Some io error occured!");
			}
		}else if (query.startsWith("UPDATE")) {
			String table_name = null;
			
			// looking for the table name
			Pattern pattern = Pattern.compile("^UPDATE\\s+?`(\\w+?)`", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(query);
			
			if (matcher.find()) {
				table_name = matcher.group(1);
			}else {
				throw new SQLException("UPDATE syntax is incorrect! Near 'UPDATE'");
			}
			
			// An assignment needs whitespace on both sides of '=' and is read only from the text
			// before the first uppercase WHERE. SET name = 'bob' WHERE `id` = '4' gives name=bob.
			// An empty map is passed on without error.
			Pattern pattern_for_update_values = Pattern.compile("(\\w+?)\\s+?=\\s+?'(.*?)'(,|$|\\t+?|\\s+?|\\n+?)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			Matcher matcher2 = pattern_for_update_values.matcher(query.split("WHERE", 2)[0]);
			
			LinkedHashMap<String, String> update_values = new LinkedHashMap<String, String>();
			while (matcher2.find()) {
				update_values.put(matcher2.group(1), matcher2.group(2));
			}
			
			try {
				this.updateTable(table_name, update_values, new JSQLCriteria(query));
			}catch(Exception e) {
				throw new SQLException("Some io error occured!");
			}
		}
	}
	
	protected void createTable(String tablename, Vector<String> fields) throws Exception {
		this.fetcher = new JSQLCreateTable(tablename, fields, this.properties);
	}
	
	protected void insertIntoTable(String tablename, LinkedHashMap<String, String> data) throws Exception {
		this.fetcher = new JSQLInsert(tablename, data, this.properties);
	}
	
	protected void updateTable(String tablename, LinkedHashMap<String, String> data, JSQLCriteria criteria) throws Exception {
		this.fetcher = new JSQLUpdate(tablename, data, criteria, this.properties);
	}
	
	protected void selectFromtable(String tablename, JSQLCriteria criteria) throws Exception {
		this.fetcher = new JSQLSelect(tablename, criteria, this.properties);
	}

	public JSQLFetcher getFetcher() {
		return this.fetcher;
	}
}
