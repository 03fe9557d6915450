package quadavia.activerecord.relation;

import quadavia.activerecord.instance.ActiveRecord;

public class One2ManyRelation {

	protected Class <? extends ActiveRecord> active_record_class; /* class of active Record */
	protected String key; /* Field Name which linked to related Class */
	protected String addition = null; /* additional properties */
	protected String target_key = null;

	public void setTargetKey ( String key ) {
		target_key = key;
	}
	
	public String getTargetKey() {
		return target_key;
	}
	
	public void setActiveRecordClass ( Class <? extends ActiveRecord> active_record_class) {
		this.active_record_class = active_record_class;
	}
	
	/* @param addition condition for where statement of one to many connection */
	public void setAdditionSQL ( String addition ) {
		this.addition = addition;
	}
	
	public String getAdditionSQL() {
		return this.addition;
	}

	public void setKey (String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public Class <? extends ActiveRecord> getActiveRecordClass () {
		return this.active_record_class;
	}
}
