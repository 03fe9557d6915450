/*
 * Declares an employee record with an id, a name and a direct Department reference; Department
 * lists employees in turn as an Array<Employee>.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class Employee extends ActiveRecord<Employee> {

	public Integer id;
	public String name;
	public Department department;

	public Employee() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
