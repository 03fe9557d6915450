/*
 * Declares a record type with just an Integer id; its constructor only calls ActiveRecord's
 * constructor, declaring the same three exceptions.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Item extends ActiveRecord<Item> {

	public Integer id;

	public Item() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
