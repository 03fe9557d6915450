/*
 * Maps an image record holding an id and one text column, image, persisted through the
 * ActiveRecord base class.
 */
package cmp.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Image extends ActiveRecord<Image> {

	public Integer id;
	public String image;

	public Image() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
