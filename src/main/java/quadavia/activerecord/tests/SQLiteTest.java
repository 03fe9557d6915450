/*
 * Sets up a file-based sqllite engine, initiates the News model, builds a nested search criteria
 * and runs it with paging, discarding the returned rows.
 */
package quadavia.activerecord.tests;

import fuck.model.News;

import java.util.Properties;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;

public class SQLiteTest {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		properties.setProperty("engine", "sqllite");
		properties.setProperty("user", "root");
		properties.setProperty("password", "<password>"); 
		properties.setProperty("host", "sqllite.db");
		properties.setProperty("database", "test");
		SessionFactory db_session = new SessionFactory(properties);
		Engine engine = db_session.getEngine();
		engine.connect();
		
		News news = new News();
		news.setEngine( db_session.getEngine() );
		news.getDatabaseCreator().initiate(db_session);


		// The term is wrapped in % wildcards below, so each LIKE matches it anywhere in the field.
		String search = "??";
		
		// This reads as visible true AND amounts GREATER 0 AND (name OR fullname OR description OR
		// provider_artikul LIKE the term); the or-chain is built as its own Criteria and passed to
		// and as one group.
		Criteria items_criteria = new Criteria("visible", true)
			.and("amounts", 0, Criteria.GREATER)
			.and( new Criteria("name", "%" + search + "%", Criteria.LIKE)
					.or("fullname", "%" + search + "%", Criteria.LIKE)
					.or("description", "%" + search + "%", Criteria.LIKE)
					.or("provider_artikul", "%" + search + "%", Criteria.LIKE));
		
		new News().setEngine(engine)
				.limit(1).offset(2) .find( items_criteria ).all();
	}

}
