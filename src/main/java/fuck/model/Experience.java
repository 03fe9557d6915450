/*
 * Declares a record type holding only an Integer id; the constructor delegates to ActiveRecord and
 * passes its checked exceptions on.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Experience extends ActiveRecord<Experience> {

	public Integer id;

	public Experience() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
