/*
 * Declares a record type holding only an Integer id; its constructor just runs the ActiveRecord
 * constructor and passes on its three checked exceptions.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Bus extends ActiveRecord<Bus> {

	public Integer id;

	public Bus() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
