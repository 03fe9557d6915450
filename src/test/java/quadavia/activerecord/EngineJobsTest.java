/*
 * Runs one set of database jobs against the engine whose connection properties a subclass
 * supplies. prepare() drops every table in TABLES and rebuilds the model tables once per concrete
 * subclass. After that, all of that subclass's tests share the static session and engine, so rows
 * saved by one test remain for the next, and jobs that count a whole table rely on no other job
 * writing to it. The private builders set the engine, fill fields and save; most jobs then read
 * rows back through a new model instance and compare ids or names. Schema jobs open extra
 * connections through connect().
 */
package quadavia.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import fuck.model.Addition;
import fuck.model.Bus;
import fuck.model.BusDriverRelation;
import fuck.model.Color;
import fuck.model.Department;
import fuck.model.Driver;
import fuck.model.Employee;
import fuck.model.News;
import quadavia.activerecord.annotations.NotNull;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.criteria.EmptyCriteria;
import quadavia.activerecord.criteria.Expression;
import quadavia.activerecord.criteria.Pattern;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.MYSQLEngine;
import quadavia.activerecord.engine.PersistConnection;
import quadavia.activerecord.engine.SQLLiteEngine;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.IDMustBeSet;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.getter.Getter;
import quadavia.activerecord.helpers.Path;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.instance.ExpressionDispatcher;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.paginator.QuadaviaPaginator;
import quadavia.activerecord.query.SQLQuery;
import quadavia.activerecord.session.SessionFactory;

/**
 * The jobs that touch a database, written once: each subclass gives one engine's connection properties.
 */
public abstract class EngineJobsTest {

	/**
	 * Dropped in this order before each subclass's setup; color is included so that schema()
	 * builds it from nothing, and ar_sample is the table Sample writes, as save() and
	 * columnTypes() check.
	 */
	protected static final String[] TABLES = {"department", "employee", "addition", "driver", "bus", "bus_driver_relation", "news", "ar_sample", "color"};

	/**
	 * Static because JUnit builds a new instance for each test; the connection made in prepare()
	 * is kept here for every later test of the same subclass.
	 */
	protected static SessionFactory session;
	protected static Engine engine;
	/**
	 * The subclass prepared last; a different subclass running in the same JVM finds a mismatch,
	 * then reconnects and rebuilds.
	 */
	private static Class<?> prepared;

	/**
	 * Called again by each connect(), and persistentConnection() edits the result, so each call
	 * should hand back a new Properties object.
	 */
	protected abstract Properties properties();

	/** A server's settings, each overridable with -D&lt;engine&gt;.&lt;key&gt;. */
	protected static Properties server(String name, String port, String user) {
		Properties properties = new Properties();
		properties.setProperty("engine", name);
		properties.setProperty("host", System.getProperty(name + ".host", "127.0.0.1"));
		properties.setProperty("port", System.getProperty(name + ".port", port));
		properties.setProperty("user", System.getProperty(name + ".user", user));
		properties.setProperty("password", System.getProperty(name + ".password", ""));
		properties.setProperty("database", System.getProperty(name + ".database", "test"));
		return properties;
	}

	/**
	 * Each call makes its own factory and connection, so a job can read the schema as stored
	 * rather than through the engine that changed it; query logging is switched off to keep test
	 * output quiet.
	 */
	protected SessionFactory connect() throws Exception {
		SessionFactory factory = new SessionFactory(properties());
		factory.getEngine().connect();
		factory.getEngine().getSettings().logSQLQuery(false);
		return factory;
	}

	@Before
	public void prepare() throws Exception {
		// prepare() runs before every test, but tables are rebuilt only on the first test of each
		// subclass.
		if (prepared == getClass())
			return;
		session = connect();
		engine = session.getEngine();
		// IF EXISTS lets the first run succeed on a database without these tables.
		for (String table : TABLES)
			engine.executeAction("DROP TABLE IF EXISTS " + engine.wrapVariable(table));
		// initiate creates each model's table; Color is left out because schema() creates and
		// alters its own table.
		for (ActiveRecord<?> model : new ActiveRecord<?>[] {new Department(), new Employee(), new Addition(), new Driver(), new Bus(), new BusDriverRelation(), new News(), new Sample()})
			model.setEngine(engine).getDatabaseCreator().initiate(session);
		// Set only after every table is built, so a failure above makes the next test try again.
		prepared = getClass();
	}

	/**
	 * save() inserts because no id is set and fills id in for later lookups; a null addition
	 * leaves the reference unset.
	 */
	private Department department(String name, Addition addition) throws Exception {
		Department department = new Department();
		department.setEngine(engine);
		department.name = name;
		department.addition = addition;
		department.save();
		return department;
	}

	private Employee employee(String name, Department department) throws Exception {
		Employee employee = new Employee();
		employee.setEngine(engine);
		employee.name = name;
		employee.department = department;
		employee.save();
		return employee;
	}

	private News news(String name, Integer amounts, Boolean visible, String description) throws Exception {
		News news = new News();
		news.setEngine(engine);
		news.name = name;
		news.amounts = amounts;
		news.visible = visible;
		news.description = description;
		news.save();
		return news;
	}

	private Sample sample(String name) throws Exception {
		Sample sample = new Sample();
		sample.setEngine(engine);
		sample.name = name;
		sample.save();
		return sample;
	}

	/**
	 * Ids come back in argument order; jobs compare this list with asArrayList() results, so order
	 * matters and queries returning several rows sort by id.
	 */
	private static List<Integer> ids(ActiveRecord<?>... records) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ActiveRecord<?> record : records)
			ids.add(record.getId());
		return ids;
	}

	/**
	 * A sorted set, so the order in which employees come back does not affect a comparison; equal
	 * names collapse into one.
	 */
	private static TreeSet<String> names(Array<Employee> employees) {
		TreeSet<String> names = new TreeSet<String>();
		for (Employee employee : employees)
			names.add(employee.name);
		return names;
	}

	private static TreeSet<String> set(List<String> values) {
		return new TreeSet<String>(values);
	}

	@Test
	public void schema() throws Exception {
		// Start without a color table so that initiate takes its creating path.
		engine.executeAction("DROP TABLE IF EXISTS " + engine.wrapVariable("color"));
		SessionFactory creating = connect();
		new Color().setEngine(creating.getEngine()).getDatabaseCreator().initiate(creating);
		Engine fresh = connect().getEngine();
		assertTrue(fresh.tableExists("color"));
		assertEquals(set(Arrays.asList("id", "title")), set(fresh.getColumnInfo("color")));
		assertTrue(fresh.hasIndex("color", "id"));

		// Make the table drift from the model: add an extra column carrying an index and remove a
		// model column.
		engine.executeAction("ALTER TABLE color ADD COLUMN obsolete INTEGER");
		engine.executeAction("CREATE INDEX ix_color_obsolete ON color (obsolete)");
		engine.executeAction("ALTER TABLE color DROP COLUMN title");
		SessionFactory keeping = connect();
		// With default settings, initiate restores title but keeps obsolete, so only missing
		// columns are added.
		new Color().setEngine(keeping.getEngine()).getDatabaseCreator().initiate(keeping);
		assertEquals(set(Arrays.asList("id", "obsolete", "title")), set(fresh.getColumnInfo("color")));

		SessionFactory cleaning = connect();
		// Now initiate also drops obsolete; its index name has the ix_<table>_<column> form that
		// AlterTable.dropColumn removes first on SQLite.
		cleaning.getEngine().getSettings().deleteUnusedFields(true);
		new Color().setEngine(cleaning.getEngine()).getDatabaseCreator().initiate(cleaning);
		assertEquals(set(Arrays.asList("id", "title")), set(fresh.getColumnInfo("color")));
	}

	@Test
	public void save() throws Exception {
		Sample sample = new Sample();
		sample.setEngine(engine);
		sample.name = "saved";
		sample.amount = 5;
		sample.save();
		assertNotNull(sample.id);

		sample.name = "changed";
		// Setting amount to null must write NULL on the update rather than keep 5.
		sample.amount = null;
		sample.save();
		Sample stored = new Sample().setEngine(engine).findById(sample.id).first();
		// Neither code nor label was set, yet the row reads back auto and none.
		assertEquals("auto", stored.code);
		assertEquals("changed", stored.name);
		assertNull(stored.amount);
		assertEquals("none", stored.label);
		// label is stored under the column label_text.
		assertTrue(engine.getColumnInfo("ar_sample").contains("label_text"));
		assertEquals((Integer)1, new Sample().setEngine(engine).find("name", "changed").count());

		Department unique = department("unique", null);
		Department again = new Department();
		again.setEngine(engine);
		again.name = "unique";
		// saveUnique finds the row named unique and takes its id instead of inserting; the count
		// of 1 shows there is no second row.
		again.saveUnique();
		assertEquals(unique.id, again.id);
		assertEquals((Integer)1, new Department().setEngine(engine).find("name", "unique").count());

		Sample built = new Sample(engine);
		built.name = "built";
		built.save();
		assertEquals("built", new Sample().setEngine(engine).findById(built.id).first().name);

		Sample direct = new Sample();
		direct.setEngine(engine);
		// Saving with an existing id updates that row in place.
		direct.id = built.id;
		direct.name = "direct";
		direct.save();
		assertEquals("direct", new Sample().setEngine(engine).findById(built.id).first().name);
	}

	@Test
	public void find() throws Exception {
		// alpha has amounts 5, is visible and has no description; beta has 0, is visible and has
		// text; gamma has 10, is hidden and has no description.
		News alpha = news("alpha", 5, true, null);
		News beta = news("beta", 0, true, "text");
		News gamma = news("gamma", 10, false, null);

		assertEquals("beta", new News().setEngine(engine).findById(beta.id).first().name);
		assertEquals(alpha.id, new News().setEngine(engine).find("name", "alpha").first().id);
		// visible AND amounts > 0 AND (name LIKE %lph% OR name = gamma): beta fails on amounts 0
		// and gamma on visible false, which leaves alpha.
		Criteria nested = new Criteria("visible", true)
			.and("amounts", 0, Criteria.GREATER)
			.and(new Criteria("name", "%lph%", Criteria.LIKE).or("name", "gamma"));
		assertEquals(ids(alpha), new News().setEngine(engine).find(nested).asArrayList());
		assertTrue(nested.haveItems());
		// Only beta ends in eta, only gamma starts with gam and only alpha contains lph, which
		// shows the side on which each LIKE variant adds the wildcard.
		assertEquals(ids(beta), new News().setEngine(engine).find("name", "eta", Criteria.LIKE_LEFT_SIDE).asArrayList());
		assertEquals(ids(gamma), new News().setEngine(engine).find("name", "gam", Criteria.LIKE_RIGHT_SIDE).asArrayList());
		assertEquals(ids(alpha), new News().setEngine(engine).find("name", "lph", Criteria.LIKE_BOTH_SIDES).asArrayList());
		Vector<Integer> listed = new Vector<Integer>(ids(alpha, gamma));
		assertEquals(ids(alpha, gamma), new News().setEngine(engine).find(new Criteria("id", listed, Criteria.IN)).order("id").asArrayList());
		// A subquery as the IN value: the rows with amounts > 0 are alpha (5) and gamma (10).
		SQLQuery positive = new SQLQuery().addField2Select(engine.wrapVariable("id")).select()
			.from(engine.wrapVariable("news")).where(engine.wrapVariable("amounts") + " > 0");
		assertEquals(ids(alpha, gamma), new News().setEngine(engine).find(new Criteria("id", positive, Criteria.IN)).order("id").asArrayList());
		// IS_NULL takes no value; alpha and gamma have no description.
		assertEquals(ids(alpha, gamma), new News().setEngine(engine).find("description", Criteria.IS_NULL).order("id").asArrayList());

		News example = new News();
		example.name = "et";
		// An example record with only name set matches beta alone, the one name containing et, so
		// set fields are not compared by equality.
		assertEquals(ids(beta), new News().setEngine(engine).find(example).asArrayList());
		try {
			// An example without an id is refused under ID_MUST_BE_SET, and an example with no
			// fields set is refused under EXCEPT_EMPTY_CRITERIA.
			new News().setEngine(engine).find(new News(), Pattern.ID_MUST_BE_SET);
			fail();
		} catch (IDMustBeSet e) {}
		try {
			new News().setEngine(engine).find(new News(), Pattern.EXCEPT_EMPTY_CRITERIA);
			fail();
		} catch (EmptyCriteria e) {}

		assertEquals(3, (int)new News().setEngine(engine).all().size());
		Array<News> stepped = new News().setEngine(engine).all();
		int steps = 0;
		// The cap of 4 stops the loop if hasNext never turns false; exactly 3 steps are expected.
		while (stepped.hasNext() && steps < 4) {
			stepped.next();
			steps++;
		}
		assertEquals(3, steps);
		assertEquals(3, engine.fetchAll(new SQLQuery().select().from(engine.wrapVariable("news")).getQuery(false)).size());
		assertEquals((Integer)3, new News().setEngine(engine).count());
		// Ids rise in insert order, so the two highest by id are gamma then beta, and offset 1
		// after limit 1 picks the second row, beta.
		assertEquals(ids(gamma, beta), new News().setEngine(engine).order("id", "DESC").limit(2).asArrayList());
		assertEquals(ids(beta), new News().setEngine(engine).order("id").limit(1).offset(1).asArrayList());
		// Grouped by id, max(amounts) is each row's own amounts, so > 0 keeps alpha and gamma;
		// [News.amounts] names a model field inside the expression.
		Criteria having = new Criteria(new Expression("max([News.amounts])"), 0, Criteria.GREATER);
		assertEquals(ids(alpha, gamma), new News().setEngine(engine).group("id").having(having).order("id").asArrayList());
		assertNotNull(new News().setEngine(engine).random().first());

		Paginator paginator = new Paginator();
		paginator.setPage(2);
		paginator.setLimit(1);
		// shown matches alpha and beta because gamma is hidden; sorted by id descending that gives
		// beta then alpha, so page 2 of size 1 is alpha, and paginate sets the count to 2.
		Criteria shown = new Criteria("visible", true).and(new Criteria("name", "alpha").or("name", "beta").or("name", "gamma"));
		assertEquals(ids(alpha), new News().setEngine(engine).find(shown).order("id", "DESC").paginate(paginator).asArrayList());
		assertEquals((Integer)2, paginator.getCount());
	}

	/** The caller hands the library its paginator. */
	private static class Paginator implements QuadaviaPaginator {
		Integer count, limit;
		int page;
		public void setCount(Integer count) { this.count = count; }
		/**
		 * Takes an Object but casts it to Integer, so a page of another type throws
		 * ClassCastException and null fails on unboxing.
		 */
		public void setPage(Object page) { this.page = (Integer)page; }
		public int getPage() { return page; }
		public Integer getCount() { return count; }
		public void setLimit(Integer limit) { this.limit = limit; }
		public Integer getLimit() { return limit; }
		public String generate() { return null; }
		public int setShift(int selected_page_shift) { return 0; }
	}

	@Test
	public void references() throws Exception {
		Addition addition = new Addition();
		addition.setEngine(engine);
		addition.name = "extra";
		addition.save();
		Department sales = department("sales", addition);
		Employee ann = employee("ann", sales);

		// Loading one employee fills its department and that department's addition, two references
		// deep.
		Employee found = new Employee().setEngine(engine).findById(ann.id).first();
		assertEquals("sales", found.department.name);
		assertEquals("extra", found.department.addition.name);

		Employee stub = new Employee();
		stub.setEngine(engine);
		// setValue stores only the department id; getReference then loads the full Department into
		// the field.
		stub.setValue("department", sales.id);
		stub.getReference();
		assertEquals("sales", stub.department.name);

		Department chained = new Department();
		chained.setEngine(engine);
		chained.setId(sales.id);
		// nextChain on a record with only its id set returns the loaded row.
		assertEquals("sales", chained.nextChain().name);
	}

	@Test
	public void oneToMany() throws Exception {
		Department north = department("north", null);
		Department south = department("south", null);
		employee("nora", north);
		employee("ned", north);
		employee("sam", south);

		Department first = new Department().setEngine(engine).findById(north.id).first();
		// north has nora and ned; south has only sam.
		assertEquals(2, (int)first.employers.size());
		// An unsaved Department still has an employers collection, empty rather than null.
		assertEquals(0, (int)new Department().employers.size());
		assertEquals(set(Arrays.asList("ned", "nora")), names(first.employers));

		Vector<Integer> both = new Vector<Integer>(ids(north, south));
		// Each department in a multi-row result gets its own employers, not the first row's.
		Array<Department> all = new Department().setEngine(engine).find(new Criteria("id", both, Criteria.IN)).order("id").all();
		List<TreeSet<String>> staff = new ArrayList<TreeSet<String>>();
		for (Department department : all)
			staff.add(names(department.employers));
		assertEquals(Arrays.asList(set(Arrays.asList("ned", "nora")), set(Arrays.asList("sam"))), staff);

		Department filtered = new Department().setEngine(engine).findById(north.id).first();
		// Extra criteria narrow the collection when it is iterated, here to ned only.
		filtered.employers.addProperties(new quadavia.activerecord.iterator.Properties().addCriteria(new Criteria("name", "ned")));
		assertEquals(set(Arrays.asList("ned")), names(filtered.employers));

		Department renamed = new Department().setEngine(engine).findById(south.id).first();
		// setEachField changes every loaded employee, and save on the collection writes them all.
		renamed.employers.setEachField("name", "samuel");
		renamed.employers.save();
		assertEquals(set(Arrays.asList("samuel")), names(new Department().setEngine(engine).findById(south.id).first().employers));

		Department broken = new Department().setEngine(engine).findById(north.id).first();
		// A criterion on a column that does not exist fails only when names() iterates the
		// collection, and it fails with a RuntimeException.
		broken.employers.addProperties(new quadavia.activerecord.iterator.Properties().addCriteria(new Criteria("missing", "x")));
		try {
			names(broken.employers);
			fail();
		} catch (RuntimeException e) {}
	}

	@Test
	public void manyToMany() throws Exception {
		// Buses are inserted with raw SQL, which fixes ids 1 and 2 for the lookups.
		engine.executeAction("INSERT INTO " + engine.wrapVariable("bus") + " (" + engine.wrapVariable("id") + ") VALUES (1), (2)");
		Bus one = new Bus().setEngine(engine).findById(1).first();
		Bus two = new Bus().setEngine(engine).findById(2).first();
		Driver driver = new Driver();
		driver.setEngine(engine);
		driver.name = "dan";
		driver.save();
		// Saving after each add checks that a second save keeps the bus stored by the first.
		driver.bus.add(one);
		driver.bus.save();
		driver.bus.add(two);
		driver.bus.save();

		Driver loaded = new Driver().setEngine(engine).findById(driver.id).first();
		assertEquals(ids(one, two), ids(loaded.bus.getArrayList().toArray(new Bus[0])));
		// Read twice to check that a second getArrayList returns the same buses.
		assertEquals(ids(one, two), ids(loaded.bus.getArrayList().toArray(new Bus[0])));
		loaded.bus.remove(one);
		loaded.bus.save();

		// Reloading through find().all() rather than findById checks the collection on that path
		// too.
		Driver reloaded = new Driver().setEngine(engine).find("id", driver.id).all().firstElement();
		assertEquals(ids(two), ids(reloaded.bus.getArrayList().toArray(new Bus[0])));
		assertTrue(reloaded.bus.contains(two));
		assertFalse(reloaded.bus.contains(one));

		// loaded already had one removed and saved; adding it back through the same instance must
		// store it again.
		loaded.bus.add(one);
		loaded.bus.save();
		assertTrue(new Driver().setEngine(engine).findById(driver.id).first().bus.contains(one));
	}

	@Test
	public void remove() throws Exception {
		Sample gone = sample("gone");
		Sample locked = sample("locked");
		// Both records are removed the same way, yet the job expects only gone to leave the table.
		gone.remove();
		locked.remove();
		assertNull(new Sample().setEngine(engine).findById(gone.id).first());
		assertNotNull(new Sample().setEngine(engine).findById(locked.id).first());
	}

	@Test
	public void expressions() throws Exception {
		Department department = department("expression", null);
		// Each expression's result is read back by its alias; grouping by id makes count 1 and
		// makes max the row's own name.
		Department found = new Department().setEngine(engine).ingoreReferencedLinks()
			.addExpression("count([Department.id])", "total")
			.addExpression("max([Department.name])", "top")
			.group("id").find("id", department.id).first();
		// getExpression returns the raw value as the string 1, while the dispatcher converts it to
		// Integer 1.
		assertEquals("1", found.getExpression("total"));
		assertEquals((Integer)1, found.getExpressionDispatcher().getInteger("total"));
		// top holds the name expression, which is not a number, so getInteger gives null.
		assertNull(found.getExpressionDispatcher().getInteger("top"));

		// getDate reads both yyyy-MM-dd and day-first dd/MM/yyyy text, so these two values give
		// the same date.
		Getter dates = new ExpressionDispatcher().setValue("iso", "2020-02-03").setValue("local", "03/02/2020");
		assertEquals(dates.getDate("iso"), dates.getDate("local"));
	}

	@Test
	public void output() throws Exception {
		Department department = department("output", null);
		Employee employee = employee("olga", department);
		Employee found = new Employee().setEngine(engine).findById(employee.id).first();

		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("id", employee.id);
		expected.put("name", "olga");
		// getHashMap leaves out the department reference, while serialize adds it as the
		// department's id.
		assertEquals(expected, found.getHashMap());
		expected.put("department", department.id);
		assertEquals(expected, found.serialize());
		// deepSerialize nests the referenced department as a map of its own fields.
		assertEquals("output", ((Map<?, ?>)found.deepSerialize().get("department")).get("name"));
		// toString puts each field on its own line as name=value.
		assertTrue(found.toString().contains("\nname=olga"));

		Array<Employee> staff = new Employee().setEngine(engine).find("department", department.id).all();
		// serialize on the collection gives one map per record; setFilter limits a record's
		// serialize to the named fields.
		assertEquals(Arrays.asList(expected), staff.serialize());
		assertEquals(Collections.singletonMap("name", "olga"), found.setFilter("name").serialize());

		staff.setEachField("name", "renamed");
		staff.save();
		assertEquals("renamed", new Employee().setEngine(engine).findById(employee.id).first().name);

		Array<Sample> nameless = new Sample().setEngine(engine).findById(sample("nameless").id).all();
		// A null name set across the collection makes its save throw SQLException rather than
		// being skipped.
		nameless.setEachField("name", null);
		try {
			nameless.save();
			fail();
		} catch (SQLException e) {}
	}

	@Test
	public void columnTypes() throws Exception {
		// The same instant in three types, java.util.Date, the date-only type and DateTime, each
		// checked after a round trip.
		Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-02-03 10:20:30");
		Sample sample = new Sample();
		sample.setEngine(engine);
		sample.name = "types";
		sample.code = "c1";
		sample.note = "it's long text";
		sample.price = 2.5f;
		sample.created = created;
		sample.day = new quadavia.activerecord.fieldtypes.Date("2020-02-03");
		sample.moment = new DateTime("2020-02-03 10:20:30");
		sample.title = "titled";
		sample.save();

		Sample back = new Sample().setEngine(engine).findById(sample.id).first();
		assertEquals("c1", back.code);
		assertEquals("it's long text", back.note);
		// active was never set, yet it reads back true.
		assertTrue(back.active);
		assertEquals(2.5f, back.price, 0);
		assertEquals(created.getTime(), back.created.getTime());
		assertEquals("2020-02-03", back.day.toString());
		assertEquals("2020-02-03 10:20:30", back.moment.toString());
		assertEquals("titled", back.title);
		back.active = false;
		back.save();
		assertFalse(new Sample().setEngine(engine).findById(sample.id).first().active);
		// A new connection sees an index on code, made when the table was built.
		assertTrue(connect().getEngine().hasIndex("ar_sample", "code"));

		try {
			new Sample().setEngine(engine).save();
			fail();
		} catch (SQLException e) {}
	}

	/** Date columns that must be set. */
	public static class Stamp extends ActiveRecord<Stamp> {
		public Integer id;
		@NotNull
		public Date created;
		@NotNull
		public quadavia.activerecord.fieldtypes.Date day;
		@NotNull
		public DateTime moment;

		public Stamp() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
			super();
		}
	}

	@Test
	public void notNullDates() throws Exception {
		engine.executeAction("DROP TABLE IF EXISTS stamp");
		SessionFactory creating = connect();
		new Stamp().setEngine(creating.getEngine()).getDatabaseCreator().initiate(creating);
		// JDBC metadata lists each column with IS_NULLABLE set to YES or NO.
		ResultSet columns = engine.getConnection().getMetaData().getColumns(null, null, "stamp", null);
		List<String> nullable = new ArrayList<String>();
		while (columns.next())
			nullable.add(columns.getString("COLUMN_NAME") + " " + columns.getString("IS_NULLABLE"));
		// Every @NotNull date type must give a column that is not nullable, and id is reported not
		// nullable as well.
		assertEquals(set(Arrays.asList("id NO", "created NO", "day NO", "moment NO")), set(nullable));
	}

	/** TimeColumn writes SQL for MySQL alone. */
	public static class Clock extends ActiveRecord<Clock> {
		public Integer id;
		public Time time;

		public Clock() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
			super();
		}
	}

	@Test
	public void timeColumn() throws Exception {
		// Assume skips the job on other engines instead of failing it.
		Assume.assumeTrue(engine instanceof MYSQLEngine);
		engine.executeAction("DROP TABLE IF EXISTS clock");
		SessionFactory creating = connect();
		new Clock().setEngine(creating.getEngine()).getDatabaseCreator().initiate(creating);
		Clock clock = new Clock();
		clock.setEngine(engine);
		clock.time = new Time("10:20:30");
		clock.save();
		assertEquals("10:20:30", new Clock().setEngine(engine).findById(clock.id).first().time.getString());
	}

	/** Every statement the engine makes on its connection is closed again, after an error too. */
	@Test
	public void statementsAreClosed() throws Exception {
		Engine tracked = connect().getEngine();
		// Reflection swaps the engine's private connection field for a proxy of the same
		// Connection.
		Field field = Engine.class.getDeclaredField("connection");
		field.setAccessible(true);
		final Connection connection = (Connection)field.get(tracked);
		final List<Statement> made = new ArrayList<Statement>();
		// The proxy passes every call to the real connection and records each Statement it
		// returns, so createStatement and prepareStatement results are all tracked.
		field.set(tracked, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
			Object result = method.invoke(connection, args);
			if (result instanceof Statement)
				made.add((Statement)result);
			return result;
		}));
		String news = tracked.wrapVariable("news");
		tracked.execute("DROP TABLE IF EXISTS " + tracked.wrapVariable("scratch"));
		tracked.fetchAll("SELECT * FROM " + news);
		assertNull(tracked.fetchOne("SELECT * FROM " + news + " WHERE 1 = 0"));
		assertNotNull(tracked.fetchOne("SELECT count(*) AS total FROM " + news));
		Sample inserted = new Sample(tracked);
		inserted.name = "tracked";
		inserted.save();
		try {
			tracked.executeAction("DELETE FROM missing_table");
			fail();
		} catch (SQLException e) {}
		// The lower bound checks that the proxy really saw the calls, so the loop below is not
		// empty.
		assertTrue(made.size() >= 6);
		for (Statement statement : made)
			assertTrue(statement.isClosed());
	}

	@Test
	public void persistentConnection() throws Exception {
		// The key comes from Department's class, so Department records created later find the
		// engine bound to it.
		String key = Path.getRealARPath(Department.class);
		Properties unreachable = properties();
		// Port 1, or for SQLite a file under a missing directory, should make connect throw
		// SQLException.
		unreachable.setProperty("port", "1");
		if (engine instanceof SQLLiteEngine)
			unreachable.setProperty("host", "/nonexistent/activerecord.db");
		try {
			PersistConnection.connect(key, new SessionFactory(unreachable).getEngine());
			fail();
		} catch (SQLException e) {}
		Engine persistent = new SessionFactory(properties()).getEngine();
		persistent.getSettings().logSQLQuery(false);
		PersistConnection.connect(key, persistent);
		Department department = new Department();
		// A Department built without setEngine picks up the bound engine.
		assertSame(persistent, department.getEngine());

		if (!(persistent instanceof SQLLiteEngine))
			persistent.close();
		// After the close, check(key) must leave the engine usable, since the save and lookup
		// below run on it.
		PersistConnection.check(key);
		department.name = "persistent";
		department.save();
		assertEquals("persistent", new Department().findById(department.id).first().name);
	}
}
