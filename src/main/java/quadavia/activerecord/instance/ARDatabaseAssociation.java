/*
 * Builds a model record from one row of column-label/value pairs. Plain column labels set fields
 * directly. Labels of the form column__field fill a referenced or one-to-one record kept per
 * column. Labels containing "deeprelation" also fill a record referenced from that referenced
 * record. Labels matching no column go to the expression dispatcher. Collected records are
 * attached only after every label is processed. The new record and both caches live on the
 * association object, so repeated getObject calls fill and return the same instance.
 */
package quadavia.activerecord.instance;

import java.util.HashMap;
import java.util.LinkedHashMap;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;

public class ARDatabaseAssociation {
	
	protected ActiveRecord<?> active_record;
	
	/**
	 * Referenced records keyed by the main record's column name.
	 */
	protected HashMap<String, ActiveRecord<?>> refs = new HashMap<String, ActiveRecord<?>>(); 
	/**
	 * Second-level referenced records keyed by main column, then by the referenced record's
	 * column.
	 */
	protected HashMap<String, HashMap<String, ActiveRecord<?>>> deep_refs = new HashMap<String, HashMap<String, ActiveRecord<?>>>(); 
	
	public ARDatabaseAssociation(ActiveRecord<?> _active_record) {
		// The passed record only supplies its class and engine. A new empty instance is what
		// getObject fills.
		active_record = CreateARInstance.init( (Class<? extends ActiveRecord<?>>)_active_record.getClass(), _active_record.getEngine() );
	}
	
	public ActiveRecord<?> getObject( HashMap<String, Object> data ) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException{
		ARModelDispatcher dispatcher = active_record.getActiveRecordDispatcher();
        LinkedHashMap<String, Column> columns = dispatcher.getColumnInfo();
        
        for( String db_field : data.keySet() ) {
        	String[] splitted = db_field.split("__", 2);
        	String key = splitted[0];
        	String sub_key = null;
        	Object value = data.get(db_field);
        	if( splitted.length > 1 )
        		sub_key = splitted[1];
        	String ref_model_field = null;
        	String ref_model_field_name = null;
        	// The match ignores case but must not start the label. Such labels need four
        	// __-separated parts, e.g. author__deeprelation__country__name gives key author, field
        	// country and name name.
        	if( db_field.toLowerCase().indexOf("deeprelation") > 0 ) {
        		String[] rel_splitted = db_field.split("__", 4);
        		key = rel_splitted[0];
        		ref_model_field = rel_splitted[2];
        		ref_model_field_name = rel_splitted[3];
        	}
        	// An exact column match wins over splitting. Relation columns are never assigned a raw
        	// value here.
        	if( columns.containsKey( db_field ) ) {
        		Column column = columns.get( db_field );
				if( column.getOne2ManyRelation() != null || column.getMany2ManyRelation() != null || column.getReference() != null  ) 
					continue;
        		active_record.setFieldValueUsingReflection( db_field, value, true );
        	} else {
        		if( columns.containsKey( key ) ) {
        			Column column = columns.get(key);
        			Class<? extends ActiveRecord<?>> reflink = null;
					if( column.getReference() != null )
						reflink = column.getReference().getActiveRecordClass();
					if( column.getOne2OneRelation() != null )
						reflink = column.getOne2OneRelation().getActiveRecordClass();
					
					// When the column has no reference or one-to-one target, or the value is null,
					// the value is set on the main record under key.
					if( reflink != null && value != null ) {
						// Only one referenced instance is created per key, and only when a
						// sub-field is named. Later sub-fields reuse it.
						if( !refs.containsKey(key) ) {
							if( sub_key != null ) {
								ActiveRecord<?> ar_instance  = CreateARInstance.init( reflink, active_record.getEngine() );
								refs.put(key, ar_instance);
							}
						}
						if( sub_key != null ) {
							ActiveRecord<?> subrecord = refs.get(key);
							subrecord.setFieldValueUsingReflection( sub_key, value, true );
						}
					} else
					active_record.setFieldValueUsingReflection( key, value, true );
					// This branch can only find a target record if a non-null value created one in
					// refs above.
					if( ref_model_field != null && ref_model_field_name != null && reflink != null) {
						ActiveRecord<?> target_record = refs.get(key);
						if( target_record != null ) {
							LinkedHashMap<String, Column> targetColInfo = target_record.getActiveRecordDispatcher().getColumnInfo();
							if( targetColInfo.containsKey( ref_model_field ) ) {
								Column col = targetColInfo.get( ref_model_field );
								if( col.getReference() != null ) {
									ActiveRecord<?> ref_ar_instance = null;
									if( !deep_refs.containsKey(key) )
										deep_refs.put(key, new HashMap<String, ActiveRecord<?>>());
									
									if( !deep_refs.get(key).containsKey( ref_model_field ) ){
										ref_ar_instance  = CreateARInstance.init( col.getReference().getActiveRecordClass(), active_record.getEngine() );
										deep_refs.get(key).put( ref_model_field, ref_ar_instance);
									} else
										ref_ar_instance = deep_refs.get(key).get( ref_model_field );
									
									ref_ar_instance.setFieldValueUsingReflection( ref_model_field_name, value, true );
									
								}
							}
						}
						ref_model_field_name = null;
					}
        		} else 
        		if( active_record != null && value != null ) {
        			// Labels matching no column are passed on only when non-null, and always as
        			// strings.
        			active_record.getExpressionDispatcher().setValue(key, value.toString());
        		}
        	}
        }
		// After all labels are read, each referenced record is attached to the main record, then
		// its nested records are attached to it.
		for (String field : refs.keySet()) {
			active_record.setFieldValueUsingReflection( field, refs.get(field), false );
			if( deep_refs.containsKey( field ) ) {
				for (String deep_field : deep_refs.get(field).keySet()) {
					refs.get(field).setFieldValueUsingReflection( deep_field, deep_refs.get(field).get(deep_field), false );
				}
			}
		}
		return active_record;
	}

}
