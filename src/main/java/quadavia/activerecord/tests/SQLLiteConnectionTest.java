/*
 * Opens an engine under the "sqllite" engine name, with a file path as its host instead of a
 * server, initiates the five bus and driver models, and saves one new driver with a fixed name.
 */
package quadavia.activerecord.tests;

import fuck.model.Bus;
import fuck.model.BusDriverRelation;
import fuck.model.Driver;
import fuck.model.Experience;
import fuck.model.Route;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class SQLLiteConnectionTest {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		properties.setProperty("engine", "sqllite");
		// The host value is a file path, and no user or password is set for this engine.
		properties.setProperty("host", "/home/user/bla.db");
		properties.setProperty("database", "test");
		SessionFactory db_session = new SessionFactory(properties);
		Engine engine = db_session.getEngine();
		engine.connect();

		new Driver().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new Experience().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new Route().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new Bus().setEngine(engine).getDatabaseCreator().initiate(db_session);
		new BusDriverRelation().setEngine(engine).getDatabaseCreator().initiate(db_session);
		
		Driver driver = new Driver();
		driver.name = "iv234234234an";
		// The engine is set before save() is called.
		driver.setEngine(engine);
		driver.save();
	}

}
