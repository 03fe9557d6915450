/*
 * Declares a department record with an id, a name, an Array of Employee records and an Addition
 * marked @DeepRelation. Employee points back through its own Department field, so the two types
 * refer to each other.
 */
package fuck.model;

import quadavia.activerecord.annotations.DeepRelation;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;

public class Department extends ActiveRecord<Department> {

	public Integer id;
	public String name;
	public Array<Employee> employers;
	@DeepRelation
	public Addition addition;

	public Department() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
