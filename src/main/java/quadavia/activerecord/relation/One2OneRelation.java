/*
 * Describes a one-to-one link as a target ActiveRecord subclass plus an essential flag that starts
 * true. The no-argument setEssental puts it back to true, while the Boolean overload stores any
 * value, including null, for isEssential to return.
 */
package quadavia.activerecord.relation;

import quadavia.activerecord.instance.ActiveRecord;

public class One2OneRelation {

	protected Class <? extends ActiveRecord<?> > active_record_class;
	
	protected Boolean is_essential = true;

	public void setActiveRecordClass ( Class <? extends ActiveRecord<?> > active_record_class ) {
		this.active_record_class = active_record_class;
	}
	
	public Boolean isEssential() {
		return is_essential;
	}

	public void setEssental () {
		is_essential = true;
	}
	
	/* @param param essential -> false  if it can be null */
	public void setEssental( Boolean is_essental) {
		this.is_essential = is_essental;
	}
	
	public Class <? extends ActiveRecord<?> > getActiveRecordClass () {
		return this.active_record_class;
	}
	
	
}
