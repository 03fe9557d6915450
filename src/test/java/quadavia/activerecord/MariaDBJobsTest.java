package quadavia.activerecord;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.session.SessionFactory;

public class MariaDBJobsTest extends EngineJobsTest {

	@Override
	protected Properties properties() {
		Properties properties = server("mysql", "3306", "root");
		properties.setProperty("useSSL", "false");
		return properties;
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
		engine.executeAction("DROP TABLE IF EXISTS clock");
		SessionFactory creating = connect();
		new Clock().setEngine(creating.getEngine()).getDatabaseCreator().initiate(creating);
		Clock clock = new Clock();
		clock.setEngine(engine);
		clock.time = new Time("10:20:30");
		clock.save();
		assertEquals("10:20:30", new Clock().setEngine(engine).findById(clock.id).first().time.getString());
	}
}
