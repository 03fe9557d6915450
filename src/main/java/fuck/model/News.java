/*
 * Declares a news record with an id, a Boolean visible flag, an Integer amounts count and four
 * String fields; the constructor only delegates to ActiveRecord's constructor.
 */
package fuck.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class News extends ActiveRecord<News> {

	public Integer id;
	public Boolean visible;
	public Integer amounts;
	public String name;
	public String fullname;
	public String description;
	public String provider_artikul;

	public News() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
