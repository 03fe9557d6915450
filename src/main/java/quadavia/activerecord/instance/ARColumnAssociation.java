/*
 * Maps a Java field type to a fresh Column subclass instance so each model field gets the column
 * kind matching its type.
 */
package quadavia.activerecord.instance;

import java.util.Date;

import quadavia.activerecord.column.ARDateTimeColumn;
import quadavia.activerecord.column.BooleanColumn;
import quadavia.activerecord.column.Column;
import quadavia.activerecord.column.DateColumn;
import quadavia.activerecord.column.DateTimeColumn;
import quadavia.activerecord.column.FloatColumn;
import quadavia.activerecord.column.IntegerColumn;
import quadavia.activerecord.column.StringColumn;
import quadavia.activerecord.column.TimeColumn;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.fieldtypes.Time;

public class ARColumnAssociation {
	
	protected Class<?> _class;
	
	public ARColumnAssociation(Class<?> cl) {
		_class = cl;
	}
	
	/**
	 * Matching uses exact class equality, so a subclass of a listed type does not match.
	 * java.util.Date maps to DateTimeColumn, while the library's own DateTime and Date types map
	 * to ARDateTimeColumn and DateColumn.
	 */
	public Column getColumn() {
		if( _class.equals(Integer.class) )
			return new IntegerColumn();
		else if( _class.equals(String.class) )
			return new StringColumn();
		else if( _class.equals(Boolean.class) )
			return new BooleanColumn();
		else if( _class.equals(Date.class) )
			return new DateTimeColumn();
		else if( _class.equals(Float.class) )
			return new FloatColumn();
		else if( _class.equals(Time.class) )
			return new TimeColumn();
		else if( _class.equals(DateTime.class) )
			return new ARDateTimeColumn();
		else if( _class.equals( quadavia.activerecord.fieldtypes.Date.class ) )
			return new DateColumn();
		// Any other type, including primitives such as int.class, yields null, which callers must
		// handle.
		return null;
	}

}
