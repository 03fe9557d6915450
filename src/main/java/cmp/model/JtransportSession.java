/*
 * Maps a session record with an id, a session string and the AdminUser it refers to, all persisted
 * through the ActiveRecord base class.
 */
package cmp.model;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;

public class JtransportSession extends ActiveRecord<JtransportSession> {

	public Integer id;
	public String session;
	public AdminUser user;

	public JtransportSession() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}
}
