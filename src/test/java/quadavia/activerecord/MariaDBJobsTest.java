/*
 * Runs the shared jobs on the mysql engine, port 3306, user root, with SSL off.
 */
package quadavia.activerecord;

import java.util.Properties;

public class MariaDBJobsTest extends EngineJobsTest {

	@Override
	protected Properties properties() {
		Properties properties = server("mysql", "3306", "root");
		properties.setProperty("useSSL", "false");
		return properties;
	}
}
