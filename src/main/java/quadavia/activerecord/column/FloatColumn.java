/*
 * Maps a floating-point model column to SQL. getCreateSyntax builds a per-dialect column
 * definition from name, default_value and isNotNull. wrapDatabaseSyntax first checks that a value
 * parses as a float, then returns it per dialect. getObjectFromDatabase turns a raw database value
 * back into a Float.
 */
package quadavia.activerecord.column;

import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.type.DataBaseSwitcher;

public class FloatColumn extends Column {

	@Override
	public DataBaseSwitcher getCreateSyntax() throws InvalidActiveRecordDefaultValue {
		return new DataBaseSwitcher() {
			@Override
			public Object SQLlite() {
				// default_value is written unquoted; with no default this gives DEFAULT NULL.
				String def = default_value != null ? default_value.toString() : "NULL";
				String r = "\""+name+"\" varchar";
				if(isNotNull()){
					r+=" NOT NULL";
				}
				r+=" DEFAULT "+def;
				return r;
			}
			@Override
			public Object PostgreSQL() {
				String val ="float8";
				String r = "\""+name+"\"" + val + " DEFAULT "+(default_value != null ? default_value:"NULL");
				if(isNotNull()){
					r+=" NOT NULL";
				}
				return r;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				// With NOT NULL, the DEFAULT clause is quoted and left out when there is no
				// default. Otherwise it is unquoted and falls back to NULL, e.g. a nullable price
				// with default 1.5 gives `price` float DEFAULT 1.5.
				String val="float";
				String r = "`"+name+"` " + val;
				if(isNotNull()){
					r+=" NOT NULL";
					if(default_value!=null){
						r+=" DEFAULT '"+default_value+"'";
					}
					return r;
				}
				return "`"+name+"` " + val + " DEFAULT "+(default_value != null ? default_value:"NULL");
			}

			@Override
			public Object JSQL() {
				return "`"+name+"`";
			}
		};
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(final Object data) throws InvalidDatabaseCastException {
		
		// A null data fails at toString and is reported as the same cast exception, as is any text
		// Float.parseFloat rejects, such as "abc".
		try{
			Float.parseFloat(data.toString());
		}catch(Exception e){
			throw new InvalidDatabaseCastException(data+" cannot be cast Float!");
		}
		return new DataBaseSwitcher() {
			
			@Override
			public Object PostgreSQL() {
				return data;
			}
			
			@Override
			public Object MySQl() {
				return data;
			}
			
			@Override
			public Object SQLlite() {
				return data;
			}
			
			@Override
			public Object Oracle() {
				return data;
			}
			
			@Override
			public Object JSQL() {
				// Only the JSQL form is quoted; the other dialects return the checked object as
				// given.
				return "'"+data+"'";
			}
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		if(data instanceof Float){
			return data;
		}
		// Text such as "2.5" is parsed; null or unparsable input yields null instead of throwing.
		try{
			return Float.parseFloat(data.toString());
		}catch(Exception e){
			return null;
		}
	}

}
