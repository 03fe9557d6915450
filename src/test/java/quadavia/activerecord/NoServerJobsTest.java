package quadavia.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;

import fuck.model.Driver;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.JSQLEngine;
import quadavia.activerecord.engine.MYSQLEngine;
import quadavia.activerecord.engine.PostgreSQLEngine;
import quadavia.activerecord.engine.SQLLiteEngine;
import quadavia.activerecord.exception.InvalidActiveRecordProperties;
import quadavia.activerecord.session.SessionFactory;
import quadavia.activerecord.tests.ARDatabaseAssociationTest;

/**
 * The jobs that need no database server: sessions, deep-relation labels and the JSQL file engine.
 */
public class NoServerJobsTest {

	private static Properties properties(String... pairs) {
		Properties properties = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
			properties.setProperty(pairs[i], pairs[i + 1]);
		return properties;
	}

	private static Engine engine(String name) throws Exception {
		return new SessionFactory(properties("engine", name, "host", "localhost", "database", "test")).getEngine();
	}

	private static String printed(Callable<?> job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			job.call();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void sessions() throws Exception {
		assertTrue(engine("mysql") instanceof MYSQLEngine);
		assertTrue(engine("postgresql") instanceof PostgreSQLEngine);
		assertTrue(engine("sqllite") instanceof SQLLiteEngine);
		assertTrue(engine("jsql") instanceof JSQLEngine);
		for (Properties broken : new Properties[] {
				properties("host", "localhost", "database", "test"),
				properties("engine", "mysql", "database", "test"),
				properties("engine", "mysql", "host", "localhost"),
				properties("engine", "nosql", "host", "localhost", "database", "test")}) {
			try {
				new SessionFactory(broken);
				fail(broken.toString());
			} catch (InvalidActiveRecordProperties e) {}
		}

		File file = File.createTempFile("activerecord", ".db");
		file.deleteOnExit();
		final Engine engine = new SessionFactory(properties("engine", "sqllite", "host", file.getPath(), "database", "test")).getEngine();
		engine.connect();
		assertTrue(printed(() -> { engine.executeAction("CREATE TABLE logged (a INTEGER)"); return null; }).contains("CREATE TABLE logged"));
		engine.getSettings().logSQLQuery(false);
		assertEquals("", printed(() -> { engine.executeAction("DROP TABLE logged"); return null; }));
		engine.close();
	}

	@Test
	public void deepRelationLabelIgnoresCase() throws Exception {
		assertEquals("asdasd", printed(() -> { ARDatabaseAssociationTest.main(new String[0]); return null; }).trim());
	}

	@Test
	public void jsqlFileEngine() throws Exception {
		File dir = Files.createTempDirectory("jsql").toFile();
		Engine engine = new SessionFactory(properties("engine", "jsql", "dir", dir.getPath(), "host", "test", "database", "test")).getEngine();
		engine.connect();
		engine.getSettings().logSQLQuery(false);
		for (int i = 1; i <= 20; i++) {
			Driver driver = new Driver();
			driver.setEngine(engine);
			driver.name = i == 1 ? "alex" : i == 2 ? "bob" : "driver" + i;
			driver.save();
			assertEquals((Integer)i, driver.id);
		}
		assertEquals(20, (int)new Driver().all(engine).size());
		assertEquals("bob", new Driver().setEngine(engine).findById(2).first().name);
		assertEquals(1, (int)new Driver().findById(2).all(engine).size());
		assertEquals((Integer)2, new Driver().setEngine(engine).find("name", "bob").first().id);
	}
}
