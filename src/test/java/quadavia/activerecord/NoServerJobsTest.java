/*
 * Most jobs build an engine from property pairs and never connect, checking only how
 * SessionFactory and the models behave; the jobs that touch storage use a temporary SQLite file or
 * a JSQL directory. printed() swaps System.out for a buffer so that logged SQL can be asserted,
 * and it puts the real stream back even when the job throws.
 */
package quadavia.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import fuck.model.Driver;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.JSQLEngine;
import quadavia.activerecord.engine.MYSQLEngine;
import quadavia.activerecord.engine.PostgreSQLEngine;
import quadavia.activerecord.engine.SQLLiteEngine;
import quadavia.activerecord.exception.InvalidActiveRecordProperties;
import quadavia.activerecord.fieldtypes.Date;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.query.ARQuery;
import quadavia.activerecord.session.SessionFactory;
import quadavia.activerecord.tests.ARDatabaseAssociationTest;

/**
 * The jobs that need no database server: sessions, deep-relation labels, the JSQL file engine, date types, copying fields and table aliases.
 */
public class NoServerJobsTest {

	/**
	 * Reads arguments as key, value pairs, so ("engine", "jsql") sets engine to jsql; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Properties properties(String... pairs) {
		Properties properties = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
			properties.setProperty(pairs[i], pairs[i + 1]);
		return properties;
	}

	/**
	 * Nothing here calls connect, so asking for mysql or postgresql needs no running server.
	 */
	private static Engine engine(String name) throws Exception {
		return new SessionFactory(properties("engine", name, "host", "localhost", "database", "test")).getEngine();
	}

	private static String printed(Callable<?> job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on so that each println lands in the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			job.call();
		} finally {
			// Restored in finally so that a failing job cannot leave output captured.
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
		// Each set lacks engine, host or database, or names an unknown engine; the constructor
		// alone must throw.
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
		// For sqllite the host property carries the database file path.
		final Engine engine = new SessionFactory(properties("engine", "sqllite", "host", file.getPath(), "database", "test")).getEngine();
		engine.connect();
		// Logging is on by default and echoes each statement to standard output.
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
		// The jsql engine keeps its files under dir, with host and database given as well.
		File dir = Files.createTempDirectory("jsql").toFile();
		Engine engine = new SessionFactory(properties("engine", "jsql", "dir", dir.getPath(), "host", "test", "database", "test")).getEngine();
		engine.connect();
		engine.getSettings().logSQLQuery(false);
		// A fresh directory numbers ids from 1, one per save.
		for (int i = 1; i <= 20; i++) {
			Driver driver = new Driver();
			driver.setEngine(engine);
			driver.name = i == 1 ? "alex" : i == 2 ? "bob" : "driver" + i;
			driver.save();
			assertEquals((Integer)i, driver.id);
		}
		assertEquals(20, (int)new Driver().all(engine).size());
		assertEquals("bob", new Driver().setEngine(engine).findById(2).first().name);
		// all(engine) takes the engine as an argument in place of setEngine.
		assertEquals(1, (int)new Driver().findById(2).all(engine).size());
		assertEquals((Integer)2, new Driver().setEngine(engine).find("name", "bob").first().id);

		Driver quoted = new Driver();
		quoted.setEngine(engine);
		// A quote and a comma check that awkward characters survive a round trip.
		quoted.name = "o',x";
		quoted.save();
		assertEquals("o',x", new Driver().setEngine(engine).findById(quoted.id).first().name);
		try {
			// This engine does not accept LIKE and raises SQLException.
			new Driver().setEngine(engine).find("name", "bo%", Criteria.LIKE).first();
			fail();
		} catch (SQLException e) {}

		// the table file can't be written once it is a folder
		new File(dir, "driver").delete();
		new File(dir, "driver").mkdir();
		try {
			// A null id forces an insert rather than an update.
			quoted.id = null;
			quoted.save();
			fail();
		} catch (SQLException e) {}
	}

	@Test
	public void dateTypesAcrossThreads() throws Exception {
		List<Callable<Boolean>> jobs = new ArrayList<Callable<Boolean>>();
		for (int day = 1; day <= 8; day++) {
			// Days 1 to 8 give dates 2020-02-01 to 2020-02-08 and times ending 31 to 38, so each
			// thread parses and prints different text; a shared format used without its lock could
			// mix them up.
			final String date = "2020-02-0" + day, moment = date + " 10:20:3" + day;
			jobs.add(() -> {
				for (int i = 0; i < 2000; i++)
					if (!new Date(date).toString().equals(date) || !new DateTime(moment).toString().equals(moment))
						return false;
				return true;
			});
		}
		// One thread per job, so all eight run together.
		ExecutorService pool = Executors.newFixedThreadPool(jobs.size());
		// invokeAll waits for every job, and get rethrows any exception a job threw.
		for (Future<Boolean> done : pool.invokeAll(jobs))
			assertTrue(done.get());
		pool.shutdown();
	}

	@Test
	public void updateFieldsCopiesNulls() throws Exception {
		Sample target = new Sample();
		target.name = "kept";
		// With false, a null field in the source leaves the target's value; with true, the null is
		// copied over.
		target.updateFields(new Sample(), false);
		assertEquals("kept", target.name);
		target.updateFields(new Sample(), true);
		assertNull(target.name);
	}

	@Test
	public void tableAliasesDiffer() throws Exception {
		Sample sample = new Sample();
		// The engine is only needed to build the query and is never connected.
		sample.setEngine(engine("sqllite"));
		ARQuery query = new ARQuery(sample);
		String second = query.getTableAlias(Sample.class);
		// Aliases for different model classes in one query must not collide.
		assertFalse(second.equals(query.getAlias(Driver.class)));
	}
}
