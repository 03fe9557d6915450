/*
 * Maps an admin user record with a name, a password and a group reference marked @DeepRelation,
 * which links each user to an AdminGroup through the ActiveRecord base class.
 */
package cmp.model;

import quadavia.activerecord.annotations.DeepRelation;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class AdminUser extends ActiveRecord<AdminUser> {

	public Integer id;
	public String name;
	public String password;
	@DeepRelation
	public AdminGroup group;

	public AdminUser() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
