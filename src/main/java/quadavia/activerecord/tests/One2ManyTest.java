/*
 * Connects to MySQL, initiates the department, employee and addition models, then loads employee 1
 * and prints the name reached by walking from the employee to its department to that department's
 * addition.
 */
package quadavia.activerecord.tests;

import fuck.model.Addition;
import fuck.model.Department;
import fuck.model.Employee;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class One2ManyTest {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		properties.setProperty("engine", "mysql");
		properties.setProperty("user", "root");
		properties.setProperty("password", "<password>"); 
		properties.setProperty("host", "localhost");
		properties.setProperty("database", "test");
		SessionFactory db_session = new SessionFactory(properties);
		Engine engine = db_session.getEngine();
		engine.connect();
		
		new Department().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new Employee().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new Addition().setEngine(engine).getDatabaseCreator().initiate(db_session);
		
		Employee empl = new Employee().findById(1).first(engine);
		// Each step dereferences a field, so employee 1 must be found and its department and
		// addition must be non-null, or this throws a NullPointerException.
		System.out.println(empl.department.addition.name);
	}

}
