/*
 * Maps a record with an id and a name; the engine tests link one from a Department to check
 * references two levels deep.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Addition extends ActiveRecord<Addition> {

	public Integer id;
	public String name;

	public Addition() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
