/*
 * Maps an integer model column to SQL. getCreateSyntax checks that any default is numeric, then
 * builds per-dialect definitions that honour isNotNull and, for PostgreSQL and MySQL,
 * isAutoIncrement. Values pass through the inherited filterObject when wrapped, and database
 * values are read back as Integer.
 */
package quadavia.activerecord.column;

import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.helpers.Numbers;
import quadavia.activerecord.type.DataBaseSwitcher;

public class IntegerColumn extends Column {

	@Override
	public DataBaseSwitcher getCreateSyntax() throws InvalidActiveRecordDefaultValue {
		// The check runs before any dialect is chosen, so a non-numeric default fails for every
		// backend.
		if(default_value != null){
			if( Numbers.isNumeric(default_value)==false){
				throw new InvalidActiveRecordDefaultValue("Thie field '"+name+"' must be decorated with integer value!");
			}
		}
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				// An auto-increment column becomes serial on its own, with no DEFAULT or NOT NULL
				// appended.
				if(isAutoIncrement()){
					return "\""+name+"\" serial";
				}
				String r = "\""+name+"\" int8";
				r+=" DEFAULT "+(default_value != null ? default_value:"NULL");
				if(isNotNull()){
					r+=" NOT NULL";
				}
				return r;
			}

			@Override
			public Object MySQl() {
				String r = "`"+name+"` int(11)";
				// E.g. a NOT NULL auto-increment id with no default gives `id` int(11) NOT NULL
				// AUTO_INCREMENT; the nullable branch appends AUTO_INCREMENT after DEFAULT
				// instead.
				if(isNotNull()){
					r+=" NOT NULL";
					if(default_value!=null){
					r+=" DEFAULT '"+default_value+"'";
					}
					r+=isAutoIncrement()?" AUTO_INCREMENT":"";
					return r;
				}
				return r + " DEFAULT " + (default_value != null ? default_value:"NULL")+(isAutoIncrement()?" AUTO_INCREMENT":"");
			}
			@Override
			public Object SQLlite() {
				// SQLite ignores isAutoIncrement here.
				String def = default_value != null ? default_value.toString() : "NULL";
				String r = "\""+name+"\" INTEGER";
				if(isNotNull()){
					r+=" NOT NULL";
				}
				r+=" DEFAULT "+def;
				return r;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object JSQL() {
				return "`"+name+"`";
			}
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		if(data instanceof Integer){
			return data;
		}
		// "12" becomes 12, while "12.5" or a null data makes parseInt or toString throw, so null
		// is returned.
		try{
			return Integer.parseInt(data.toString());
		}catch(Exception e){
			return null;
		}
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(final Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				// Conversion is left to filterObject from Column; Oracle gets null and JSQL wraps
				// the filtered value in single quotes.
				return filterObject(data);
			}
			
			@Override
			public Object MySQl() {
				return filterObject(data);
			}
			
			@Override
			public Object SQLlite() {
				return filterObject(data);
			}
			
			@Override
			public Object Oracle() {
				return null;
			}
			
			@Override
			public Object JSQL() {
				return "'"+filterObject(data)+"'";
			}
		};
	}

}
