/*
 * Repeatedly opens a MySQL engine, loads department 1, saves a new employee linked to it through
 * saveUnique, then closes the engine and waits half a second; the loop has no exit, so it runs
 * until the process is stopped.
 */
package quadavia.activerecord.tests;

import fuck.model.Department;
import fuck.model.Employee;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class LoadTest {

	public static void main(String[] args) throws Exception {
		while (true)
		{
			Properties properties = new Properties();
			properties.setProperty("engine", "mysql");
			properties.setProperty("user", "root");
			properties.setProperty("password", "<password>"); 
			properties.setProperty("host", "localhost");
			properties.setProperty("database", "test");
			SessionFactory db_session = new SessionFactory(properties);
			Engine engine = db_session.getEngine();
			engine.connect();
			
			// The engine is set on the Department before findById, so first() takes no argument
			// here.
			Department dprt = new Department().setEngine(engine).findById(1).first();
			Employee empl = new Employee();
			empl.setEngine(engine);
			empl.department = dprt;
			empl.name = "\u2013\u00f2\u2013\u2264\u2013\u221e\u2013\u03a9";
			empl.saveUnique();
			
			engine.close();
			Thread.sleep(500);
		}
	}

}
