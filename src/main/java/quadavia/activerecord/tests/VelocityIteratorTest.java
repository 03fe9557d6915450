/*
 * Loads every department, adds an iterator Properties holding an id IN 9999 criteria to each
 * department's employers collection, then iterates those employees and prints their names.
 */
package quadavia.activerecord.tests;

import fuck.model.Department;
import fuck.model.Employee;

import java.util.Properties;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.session.SessionFactory;

public class VelocityIteratorTest {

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
		
		Criteria criteria = new Criteria("id", 1, Criteria.EQUAL);
		criteria.and(new Criteria("id", 2, Criteria.EQUAL));
		
		// This is the iterator package's Properties; it is fully qualified because
		// java.util.Properties is already imported for the connection settings.
		quadavia.activerecord.iterator.Properties prop = new quadavia.activerecord.iterator.Properties();
		prop.addCriteria(new Criteria("id", 9999, Criteria.IN));
		
		Array<Department> list = new Department().all(engine);
		for (Department dep: list)
		{
			// The properties are added before the inner loop starts iterating employers.
			dep.employers.addProperties(prop);
			for (Employee empl: dep.employers)
			{
				System.out.println(empl.name);
			}
		}
	}

}
