/*
 * Converts date-only columns between Java values and SQL. getCreateSyntax builds the column
 * definition for each dialect, and wrapDatabaseSyntax renders a value as a quoted day literal
 * using df. getObjectFromDatabase turns the stored value into the library's own Date type.
 */
package quadavia.activerecord.column;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.type.DataBaseSwitcher;

/**
 * Предназначена для обработки типа данных Date для БД
 * 
 *
 */
public class DateColumn extends Column{
	/**
	 * The pattern is year, month and day joined by hyphens, with no time part. This one formatter
	 * is shared by every DateColumn.
	 */
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public DataBaseSwitcher getCreateSyntax() {
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				// SQLite keeps dates as varchar text. default_value is appended unquoted, so it
				// must already be valid SQL.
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
				// A NOT NULL column gets DEFAULT only when a default value is set. A nullable one
				// spells NULL out and always has a DEFAULT.
				if (isNotNull())
					return "`"+name+"` date NOT NULL"+(default_value!=null?" DEFAULT "+default_value:"");
				return "`"+name+"` date NULL DEFAULT "+(default_value!=null?default_value:"NULL");
			}

			@Override
			public Object JSQL() {
				return "`"+name+"`";
			}
			
		};
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(final Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				// SQLite formats only java.util.Date values. Any other type, null included, gives
				// null.
				if(data instanceof Date)
					return "'"+df.format((Date)data)+"'";
				else {
					return null;
				}
			}

			@Override
			public Object PostgreSQL() {
				// PostgreSQL also accepts the library Date and uses its own text. The full class
				// name is needed because java.util.Date is imported here.
				if(data instanceof Date)
					return "'"+df.format((Date)data)+"'";
				else if(data instanceof quadavia.activerecord.fieldtypes.Date)
					return "'"+data.toString()+"'";
				else
					return null;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				if(data instanceof Date)
					return "'"+df.format((Date)data)+"'";
				else if(data instanceof quadavia.activerecord.fieldtypes.Date)
					return "'"+data.toString()+"'";
				else
					return null;
			}

			@Override
			public Object JSQL() {
				if(data instanceof Date)
					return "'"+df.format((Date)data)+"'";
				else {
					return null;
				}
			}
			
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		// Any non-null value is converted through its text, so the driver's value must print in a
		// form the library Date constructor accepts.
		if (data != null)
			return new quadavia.activerecord.fieldtypes.Date(data.toString());
		else
			return null;
	}

}
