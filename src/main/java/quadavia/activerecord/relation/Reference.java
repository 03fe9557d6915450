package quadavia.activerecord.relation;

import quadavia.activerecord.instance.ActiveRecord;

public class Reference {
	
	protected Class <? extends ActiveRecord<?> > active_record_class;
	protected Boolean is_essential = true; /* if false, field can be null */
	
	protected String condition = null;
	protected String key;
	protected String target_key = "id"; /* field id which references to main active recode reference field */
	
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
	
	
	public void setCondition ( String condition_line ) {
		this.condition = condition_line;
	}
	
	public String getCondition () {
		return condition;
	}
	
	public void setActiveRecordClass ( Class <? extends ActiveRecord<?>>active_record_class) {
		this.active_record_class = active_record_class;
	}

	public void setKey (String key) {
		this.key = key;
	}
	
	public void setTargetKey ( String key ) {
		target_key = key;
	}

	public String getTargetKey () {
		return target_key;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public Class <? extends ActiveRecord<?>> getActiveRecordClass () {
		return this.active_record_class;
	}
}
