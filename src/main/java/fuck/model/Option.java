/*
 * Declares a record type holding only an Integer id; construction is left entirely to
 * ActiveRecord, whose checked exceptions it declares.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Option extends ActiveRecord<Option> {

	public Integer id;

	public Option() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
