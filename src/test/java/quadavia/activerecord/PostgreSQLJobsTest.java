/*
 * Runs the inherited engine job tests against PostgreSQL connection properties.
 */
package quadavia.activerecord;

import java.util.Properties;

public class PostgreSQLJobsTest extends EngineJobsTest {

	@Override
	protected Properties properties() {
		return server("postgresql", "5432", "postgres");
	}
}
