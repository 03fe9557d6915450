/*
 * Converts date-and-time columns between Java values and SQL. getCreateSyntax builds the column
 * definition for each dialect, and wrapDatabaseSyntax turns a value into a quoted literal through
 * quote. getObjectFromDatabase rebuilds a DateTime from the driver value.
 */
package quadavia.activerecord.column;

import java.text.ParseException;
import java.util.Date;

import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.type.DataBaseSwitcher;

/**
 * Предназначена для обработки данных типа DateTime
 * 
 *
 */
public class ARDateTimeColumn extends Column{

	@Override
	public DataBaseSwitcher getCreateSyntax() {
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				// SQLite stores the value as varchar. default_value goes in unquoted, so it must
				// already be SQL text. With no default, a nullable column named created gives
				// "created" varchar DEFAULT NULL.
				String def = default_value!=null?default_value.toString():"NULL";
				String r = "\""+name+"\" varchar";
				
				if (isNotNull())
					r+=" NOT NULL";
				
				r+=" DEFAULT "+def;
				
				return r;
			}

			@Override
			public Object PostgreSQL() {
				return "\""+name+"\""+" timestamp(6) DEFAULT "+(default_value!=null?default_value:"NULL")+(isNotNull()?" NOT NULL":"");
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				// A nullable column spells NULL out and always has a DEFAULT. A NOT NULL column
				// gets DEFAULT only when a default value is set.
				if (isNotNull())
					return "`"+name+"` timestamp NOT NULL"+(default_value!=null?" DEFAULT "+default_value:"");
				return "`"+name+"` timestamp NULL DEFAULT "+(default_value!=null?default_value:"NULL");
			}

			@Override
			public Object JSQL() {
				return "`"+name+"`";
			}
			
		};
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				if(data!= null)
					return quote(data, false);
				else
					return null;
			}

			@Override
			public Object PostgreSQL() {
				if(data!= null)
					return quote(data, false);
				else
					return null;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				// MySQL also doubles backslashes, because by default it treats a backslash in a
				// string literal as an escape.
				if(data!= null)
					return quote(data, true);
				else
					return null;
			}

			@Override
			public Object JSQL() {
				if(data!= null)
					return quote(data, false);
				else
					return null;
			}
			
		};
	}

	/**
	 * Wraps the value's text in single quotes and doubles each embedded quote, so it's becomes
	 * 'it''s'. With escapeBackslash set, a\b becomes 'a\\b'.
	 */
	private static String quote(Object data, boolean escapeBackslash) {
		String s = data.toString();
		if (escapeBackslash)
			s = s.replace("\\", "\\\\");
		return "'" + s.replace("'", "''") + "'";
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		try {
			if (data == null)
				return null;
			
			// A Date is wrapped directly and anything else goes through its text. Text that cannot
			// be parsed gives null instead of an exception.
			if (data instanceof Date)
				return new DateTime((Date)data);
			else
				return new DateTime(data.toString());
		} catch (ParseException e) {
			return null;
		}
	}

}
