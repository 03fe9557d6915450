/*
 * Maps a venue record with an id, a title and an Image reference marked @DeepRelation; Event
 * records point at venues through their venue field.
 */
package cmp.model;

import quadavia.activerecord.annotations.DeepRelation;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Venue extends ActiveRecord<Venue> {

	public Integer id;
	public String title;
	@DeepRelation
	public Image image;

	public Venue() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
