/*
 * Holds the settings of a many-to-many link as mutable fields: a main and a linked ActiveRecord
 * subclass, plus three strings for key, search key and field name. Each setter stores its argument
 * as given with no check. So each getter returns null until its setter has run, and the latest
 * stored value after that.
 */
package quadavia.activerecord.relation;

import quadavia.activerecord.instance.ActiveRecord;

public class Many2ManyRelation {
	
	protected Class<? extends ActiveRecord <?>> linked_active_record_class; 
	protected Class<? extends ActiveRecord <?>> main_active_record_class;
	
	protected String key;
	protected String search_key;
	protected String field_name; /* field name to assign */
	
	public void setLinkedActiveRecordClass ( Class<? extends ActiveRecord <?>> active_record_class) {
		linked_active_record_class =  active_record_class;
	}
	
	public void setFieldName(String name) {
		field_name = name;
	}
	
	public String getFieldName () {
		return field_name;
	}

	public void setMainActiveRecordClass( Class<? extends ActiveRecord <?>> active_record_class ) {
		this.main_active_record_class = active_record_class;
	}
	
	public Class<? extends ActiveRecord<?>> getMainActiveRecordClass () {
		return this.main_active_record_class;
	}
	
	public Class<? extends ActiveRecord <?>> getLinkedActiveRecordClass() {
		return linked_active_record_class;
	}
	
	public void setKey (String key) {
		this.key = key;
	}
	
	/**
	 * Stores into search_key, not key, despite the parameter's name.
	 */
	public void setSearchKey ( String key ) {
		search_key = key;
	}
	
	public String getSearchKey() {
		return search_key;
	}
	
	public String getKey() {
		return key;
	}
	
}
