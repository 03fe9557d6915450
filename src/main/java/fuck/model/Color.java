/*
 * Declares a record type with an Integer id and a String title; the constructor only delegates to
 * ActiveRecord's constructor and its checked exceptions.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Color extends ActiveRecord<Color> {

	public Integer id;
	public String title;

	public Color() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
