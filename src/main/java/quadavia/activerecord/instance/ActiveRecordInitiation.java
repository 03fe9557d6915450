/*
 * Fills a model record's relation fields with lazy Array collections. For each column in the
 * dispatcher's column info that carries a one-to-many or many-to-many relation, it looks up the
 * public field of the column's name on the record's class. It sets that field to a new Array bound
 * to the record, the relation and the field name; columns with neither relation are left alone.
 * The constructor only captures the dispatcher and the record, so initiateActiveRecordFields must
 * run before getUpdatedActiveRecord hands back a record with its collections in place.
 */
package quadavia.activerecord.instance;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.relation.Many2ManyRelation;
import quadavia.activerecord.relation.One2ManyRelation;

public class ActiveRecordInitiation {

	ARModelDispatcher dispatcher;
	ActiveRecord<?> active_record;
	
	public ActiveRecordInitiation(ARInstance instance, ActiveRecord<?> active_record) 
			throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		dispatcher = instance.getDispatcher();
		this.active_record = active_record;
	}
	
	public void initiateActiveRecordFields() 
			throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException
	{
		LinkedHashMap<String, Column> info = dispatcher.getColumnInfo();
	
		// One try covers the whole loop, so the first reflection failure (for example no public
		// field with the column's name) is printed and the remaining columns are not processed.
		try {
			for(Iterator<String> ki = info.keySet().iterator(); ki.hasNext(); ) {
				String field_string = ki.next();
				Column column = info.get(field_string);
				Many2ManyRelation many2many_relation = column.getMany2ManyRelation();
				One2ManyRelation one2many_relation = column.getOne2ManyRelation();
			
				// One-to-many is tested first, so a column carrying both relations gets only the
				// one-to-many setup.
				if(one2many_relation != null) {
					Field field = active_record.getClass().getField(field_string);
				
					// Create new instance
					Array<ActiveRecord<?>> array = new Array<ActiveRecord<?>>(active_record);
				
					// OneToManyRelation
					array.setOne2ManyRelation(one2many_relation);
					array.setName(field_string);
				
					field.set(active_record, array);
				}
				else if(many2many_relation != null) {
					Field field = active_record.getClass().getField(field_string);
					
					// Create new instance
					Array<ActiveRecord<?>> array = new Array<ActiveRecord<?>>(active_record);
				
					// ManyToManyRelation
					array.setMany2ManyRelation(many2many_relation);
					array.setName(field_string);
				
					field.set(active_record, array);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ActiveRecord<?> getUpdatedActiveRecord() {
		return active_record;
	}

}
