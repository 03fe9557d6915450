/*
 * Maps a boolean column to SQL for each database and back. getCreateSyntax checks the default
 * value, then returns a DataBaseSwitcher that builds the column definition for each database.
 * wrapDatabaseSyntax turns a Java value into a literal, and getObjectFromDatabase parses stored
 * values back into Boolean.
 */
package quadavia.activerecord.column;

import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.type.DataBaseSwitcher;

/**
 * Обрабатывает поле типа Boolean.
 * 
 *
 */
public class BooleanColumn extends Column {

	@Override
	public DataBaseSwitcher getCreateSyntax() throws InvalidActiveRecordDefaultValue {
		// Only null, "true" or "false" pass, so a default such as "yes" throws here and the
		// switcher below never sees other strings.
		if (default_value != null && !default_value.equals("true") && !default_value.equals("false") )
			throw new InvalidActiveRecordDefaultValue("The field '"+name+"' must be decorated only with true/false value!");
		
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				// SQLite stores the flag as INTEGER, so "true" becomes '1', "false" becomes '0'
				// and a null default gives DEFAULT NULL.
				String def = "NULL";
				if (default_value != null)
				{
					if (default_value.equals("true"))
						def = "'1'";
					else if (default_value.equals("false"))
						def = "'0'";
				}
						
				String r = "\""+name+"\" INTEGER";
				
				if (isNotNull())
					r+=" NOT NULL";
				
				r+=" DEFAULT "+def;
				
				return r;
			}

			@Override
			public Object PostgreSQL() {
				// Starts at "false" because, after the check above, a non-null default that is not
				// "true" can only be "false".
				String def = "false";
				if (default_value == null) {
					def = "NULL";
				} else if (default_value.equals("true")){
					def = "true";
				}

				// Unlike the SQLite and MySQL branches, DEFAULT comes before NOT NULL here.
				String r = "\""+name+"\"" +" bool DEFAULT "+def;
				
				if (isNotNull())
					r+=" NOT NULL";
				
				return r;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				String def = "NULL";
				if (default_value != null)
				{
					if (default_value.equals("true"))
						def = "'1'";
					else if (default_value.equals("false"))
						def = "'0'";
				}
						
				String r = "`"+name+"` tinyint(4)";
				
				if (isNotNull())
					r+=" NOT NULL";
				
				r+=" DEFAULT "+def;
				
				return r;
			}

			@Override
			public Object JSQL() {
				// Yields only the backquoted name, with no type or default.
				return "`"+name+"`";
			}
			
		};
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {

			@Override
			public Object PostgreSQL() {
				// Only an actual Boolean TRUE maps to "true"; the string "true", null and any
				// other object all give "false".
				if (data == null) {
					return "false";
				} else if (data instanceof Boolean && (boolean) data == true){
					return "true";
				} else {
					return "false";
				}
			}

			@Override
			public Object MySQl() {
				if (data == null) {
					return "0";
				} else if (data instanceof Boolean && (boolean) data == true){
					return "1";
				} else {
					return "0";
				}
			}
			
			@Override
			public Object SQLlite() {
				if (data == null) {
					return "0";
				} else if (data instanceof Boolean && (boolean) data == true){
					return "1";
				} else {
					return "0";
				}
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object JSQL() {
				if (data == null) {
					return "0";
				} else if (data instanceof Boolean && (boolean) data == true){
					return "1";
				} else {
					return "0";
				}
			}
			
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		if (data !=null)
		{
			// Accepts "1", "t" and "true" through toString, so a value read as 1, "t" or "true" is
			// true, while "f", 0 or null give false.
			if (data.toString().equals("1")) return true;
			else if (data.toString().equals("t")) return true;
			else if (data.toString().equals("true")) return true;
			else return false;
		}
		else
			return false;
	}

}
