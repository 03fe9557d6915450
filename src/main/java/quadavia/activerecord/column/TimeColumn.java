/*
 * Maps a time-of-day column, with only the MySQL branch producing output: a nullable time
 * definition and a quoted literal taken from Time.getString. Every other dialect returns null from
 * both switchers. Values read from the database are rebuilt as Time from their text.
 */
package quadavia.activerecord.column;

import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.type.DataBaseSwitcher;

public class TimeColumn extends Column {

	@Override
	public DataBaseSwitcher getCreateSyntax() throws InvalidActiveRecordDefaultValue {
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				return null;
			}

			@Override
			public Object MySQl() {
				// The definition is always DEFAULT NULL, regardless of default_value or isNotNull.
				return "`"+name+"` time DEFAULT NULL";
			}
			@Override
			public Object SQLlite() {
				return null;
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object JSQL() {
				return null;
			}
		};
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(final Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				return null;
			}

			@Override
			public Object MySQl() {
				Time time = null;
				// Any value that is not a Time, including a String, yields null instead of a
				// literal.
				if(data instanceof Time){
					time = (Time)data;
				}
				
				if(time==null){
					return null;
				}
				return "'"+time.getString()+"'";
			}
			@Override
			public Object SQLlite() {
				return null;
			}

			@Override
			public Object Oracle() {
				return null;
			}
			@Override
			public Object JSQL() {
				return null;
			}
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		
		// Null stays null; anything else is passed to Time as its toString text.
		if(data != null){
			return new Time(data.toString());
		}
		return null;
	}

}
