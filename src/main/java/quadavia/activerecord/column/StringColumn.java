/*
 * Maps a text model column to SQL. getCreateSyntax builds per-dialect definitions in which the
 * optional len picks a bounded varchar, and string defaults are quoted. wrapDatabaseSyntax turns a
 * value into a quoted literal using each dialect's own escaping: backslash escapes for PostgreSQL,
 * MySQL and JSQL, doubled quotes for SQLite and Oracle. A null value gives null in every dialect,
 * and values read from the database are returned unchanged.
 */
package quadavia.activerecord.column;

import java.util.Iterator;

import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.type.DataBaseSwitcher;

public class StringColumn extends Column{
	
	public StringColumn(){
		
	}
	
	public StringColumn(String name){
		this.name = name;
	}
	
	public StringColumn(String name,String default_value){
		this.name = name;
		this.default_value = default_value;
	}
	
	/**
	 * len stays null unless this constructor is used, and null means no length bound in the
	 * PostgreSQL and MySQL definitions.
	 */
	public StringColumn(String name,String default_value ,Integer len){
		this.name = name;
		this.default_value = default_value;
		this.len = len;
	}
	
	@Override
	public DataBaseSwitcher getCreateSyntax() {
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				String val = null;
				// len 50 gives varchar(50); without len the type is plain varchar.
				if(len == null){
					val = "varchar";
				}else{
					val = "varchar("+len+")";
				}
				String r = "\""+name+"\""+ val +" DEFAULT "+(default_value != null ? "'"+default_value+"'":"NULL");
				if(isNotNull()){
					r+=" NOT NULL";
				}
				return r;
			}

			@Override
			public Object MySQl() {
				String val = null;
				// Without len MySQL uses text rather than an unbounded varchar.
				if(len == null){
					val = "text";
				}else{
					val = "varchar("+len+")";
				}
				String r = "`"+name+"` "+ val;
				if(isNotNull()==true){
					r+=" NOT NULL";
					if(default_value!=null){
						r+=" DEFAULT '"+default_value+"'";
					}
					return r;
				}
				return r+ " DEFAULT "+(default_value != null ? "'"+default_value+"'":"NULL");
			}
			@Override
			public Object SQLlite() {
				// SQLite ignores len and always declares plain varchar.
				String def = default_value != null ? "'"+default_value+"'" : "NULL";
				String r = "\""+name+"\" varchar";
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
	
	// Quotes and escapes a value, or each element of an Iterable as a comma-separated list
	protected  String filterList(Object data){
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added for each quote would be doubled too. E.g. a'b\ becomes 'a\'b\\', ["x","y"] gives
		// 'x','y', and an empty Iterable gives an empty string.
		if(data instanceof Iterable){
			String res = "";
			Iterator<Object> itr = ((Iterable)data).iterator();
			while(itr.hasNext()){
				res +="'"+ itr.next().toString().replace("\\", "\\\\").replace("'", "\\'")+"'";
				if(itr.hasNext()){
					res +=",";
				}
			}
			return res;
		}
		 return "'"+data.toString().replace("\\", "\\\\").replace("'", "\\'")+"'";
	}

	@Override
	public DataBaseSwitcher wrapDatabaseSyntax(final Object data) throws InvalidDatabaseCastException {
		return new DataBaseSwitcher() {
			@Override
			public Object PostgreSQL() {
				if(data!=null){
					// The E prefix makes PostgreSQL treat the backslash escapes added here as
					// escapes.
					return "E'"+data.toString().replace("\\", "\\\\").replace("'", "\\'")+"'";
				}
				return null;
			}

			@Override
			public Object MySQl() {
				if(data!=null){
					// Only MySQL accepts an Iterable, which becomes a comma-separated list of
					// quoted items.
					return filterList(data);
				}
				return null;
			}

			@Override
			public Object SQLlite() {
				if(data!=null){
					// SQLite escapes a quote by doubling it, so it's becomes 'it''s'; backslashes
					// are left as they are.
					return "'"+data.toString().replace("'", "''")+"'";
				}
				return null;
			}
			
			@Override
			public Object Oracle() {
				if(data!=null){
					return "'"+data.toString().replace("'", "''")+"'";
				}
				return null;
			}
			
			@Override
			public Object JSQL() {
				if(data!=null){
					// JSQL additionally writes tab and newline as \t and \n escapes.
					return "'"+data.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\t", "\\t").replace("\n", "\\n")+"'";
				}
				return null;
			}
		};
	}

	@Override
	public Object getObjectFromDatabase(Object data) {
		// No conversion; whatever the driver returns is handed back.
		return data;
	}

}
