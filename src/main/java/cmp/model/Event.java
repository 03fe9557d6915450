/*
 * Maps an event record with an id, a title and a Venue reference, all persisted through the
 * ActiveRecord base class.
 */
package cmp.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Event extends ActiveRecord<Event> {

	public Integer id;
	public String title;
	public Venue venue;

	public Event() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
