/*
 * Declares a driver record with name, first name, a java.util.Date and a test_id. Its bus list is
 * marked @Many2Many with BusDriverRelation as the link class, whose Integer driver and bus fields
 * pair a driver with a bus.
 */
package fuck.model;

import java.util.Date;

import quadavia.activerecord.annotations.Many2Many;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;

public class Driver extends ActiveRecord<Driver> {

	public Integer id;
	public String name;
	public String first_name;
	public Date date;
	public Integer test_id;
	@Many2Many(link = BusDriverRelation.class)
	public Array<Bus> bus;

	public Driver() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
