/*
 * Runs the inherited engine job tests against an SQLite database kept in a temporary file.
 */
package quadavia.activerecord;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class SQLiteJobsTest extends EngineJobsTest {

	private static File file;

	@Override
	protected Properties properties() {
		try {
			// The file is static, so it is created only once per JVM and every test reuses it.
			if (file == null) {
				file = File.createTempFile("activerecord", ".db");
				file.deleteOnExit();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Properties properties = new Properties();
		properties.setProperty("engine", "sqllite");
		// The temporary file's path goes in the host property.
		properties.setProperty("host", file.getPath());
		properties.setProperty("database", "test");
		return properties;
	}
}
