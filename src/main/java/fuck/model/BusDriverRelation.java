/*
 * Declares a link record pairing a driver and a bus by Integer ids; Driver's @Many2Many names this
 * class as the link for its bus list.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class BusDriverRelation extends ActiveRecord<BusDriverRelation> {

	public Integer id;
	/**
	 * Stores a plain Integer id, not a Driver object, unlike Employee's department field.
	 */
	public Integer driver;
	public Integer bus;

	public BusDriverRelation() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
