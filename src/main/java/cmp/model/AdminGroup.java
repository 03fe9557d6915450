/*
 * Maps an admin group record with an id, a name and a text column stored as frontend_ids,
 * persisted through the ActiveRecord base class; the constructor only calls the base.
 */
package cmp.model;

import quadavia.activerecord.annotations.Col;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class AdminGroup extends ActiveRecord<AdminGroup> {

	public Integer id;
	public String name;
	@Col(name = "frontend_ids")
	public String frontends;

	public AdminGroup() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
