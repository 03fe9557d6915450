/*
 * Declares a record type with only an Integer id; its constructor calls ActiveRecord's constructor
 * and declares the same three checked exceptions.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Route extends ActiveRecord<Route> {

	public Integer id;

	public Route() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
