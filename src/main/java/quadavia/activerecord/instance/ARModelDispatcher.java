/*
 * Builds and caches, per ActiveRecord subclass, an ordered map from public instance field names to
 * Column descriptors, read by reflection from each field's type and annotations. The constructor
 * runs initiateColumns only for the first dispatcher of a class; later instances and the static
 * getColumns reuse the shared static cache. For each field, the annotations set local flags, may
 * choose or replace the column, and may attach Reference, Many2Many or One2Many relation objects.
 * A fallback then derives a column from the field type, and a final pass applies the collected
 * flags. The table name comes from the Table annotation or the simple class name, and it is also
 * the default relation key.
 */
package quadavia.activerecord.instance;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

import quadavia.activerecord.annotations.AutoIncrement;
import quadavia.activerecord.annotations.Col;
import quadavia.activerecord.annotations.Condition;
import quadavia.activerecord.annotations.DeepRelation;
import quadavia.activerecord.annotations.Default;
import quadavia.activerecord.annotations.Indexed;
import quadavia.activerecord.annotations.Length;
import quadavia.activerecord.annotations.Many2Many;
import quadavia.activerecord.annotations.NotAutoIncrement;
import quadavia.activerecord.annotations.NotNull;
import quadavia.activerecord.annotations.One2Many;
import quadavia.activerecord.annotations.One2One;
import quadavia.activerecord.annotations.PrimaryKey;
import quadavia.activerecord.annotations.Reference;
import quadavia.activerecord.annotations.Table;
import quadavia.activerecord.annotations.Text;
import quadavia.activerecord.annotations.notEssental;
import quadavia.activerecord.column.Column;
import quadavia.activerecord.column.IntegerColumn;
import quadavia.activerecord.column.StringColumn;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.helpers.CamelCase;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.relation.Many2ManyRelation;
import quadavia.activerecord.relation.One2ManyRelation;

public class ARModelDispatcher {
	
	protected String table_name;
	
	protected Class<? extends ActiveRecord<?>> _class;
	
	protected Table table_information;
	
	/**
	 * Static, so it is shared by every dispatcher and keyed by model class; each inner
	 * LinkedHashMap keeps the order in which fields were scanned.
	 */
	protected static HashMap<Class<? extends ActiveRecord<?>>, LinkedHashMap<String, Column>> table_informer 
	= new HashMap<Class<? extends ActiveRecord<?>>, LinkedHashMap<String, Column>>();
	
	protected Engine engine;
	
	/**
	 * table_information stays null when the class has no Table annotation; scanning is skipped if
	 * an earlier dispatcher already cached this class.
	 */
	public ARModelDispatcher( Class<? extends ActiveRecord> recordClass ) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		_class = (Class<? extends ActiveRecord<?>>)recordClass;
		table_information = _class.getAnnotation( Table.class );
		if( !table_informer.containsKey( recordClass ) )
			this.initiateColumns();
		
	}
	
	public void setEngine( Engine engine ) {
		this.engine= engine;
	}
	
	protected Engine getEngine() {
		return engine;
	}
	
	/**
	 * Only reads the cache and never scans, so it returns null for a class that no dispatcher has
	 * been built for yet.
	 */
	public static HashMap<String, Column> getColumns( Class<? extends ActiveRecord<?>> _needed_class ) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		return table_informer.get(_needed_class);
	}
	
	/**
	 * An explicit Table name wins; otherwise the name is derived from the simple class name
	 * through CamelCase. It also serves as the default key for Many2Many and One2Many relations.
	 */
	public String getTableName() {
		if( table_information != null )
			return table_information.name();
		return CamelCase.fromCammelCase(_class.getSimpleName());
	}
	
	public LinkedHashMap<String, Column> getColumnInfo() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException{
		if( table_informer.containsKey( _class ) )
			return table_informer.get(_class);
		return initiateColumns();
	}
	
	/**
	 * Instantiates the first type argument of a generic field, e.g. Array<Post> gives a Post whose
	 * class becomes the relation target. Returns null when the field type is not parameterized.
	 * Any failure, such as a wildcard argument, a class without an accessible no-arg constructor
	 * or one not extending ActiveRecord, becomes ActiveRecordPanicException.
	 */
	protected ActiveRecord<?> getActiveRecordGeneric(Field field) throws ActiveRecordPanicException {
		ActiveRecord<?> active_record_child = null;
		try {
			Type genericFieldType = field.getGenericType();
			if(genericFieldType instanceof ParameterizedType){
		        ParameterizedType aType = (ParameterizedType) genericFieldType;
		        Type[] fieldArgTypes = aType.getActualTypeArguments();
		        for(Type fieldArgType : fieldArgTypes){
		            Class<?> fieldArgClass = (Class<?>) fieldArgType;
		            active_record_child = (ActiveRecord<?>) fieldArgClass.newInstance();
		            break;
		        }
			}	
		}catch(Exception e) {
			throw new ActiveRecordPanicException("You can't use non ActiveRecord class in generic type using relation!");
		}
		return active_record_child;
	}
	
	public LinkedHashMap<String, Column> initiateColumns() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		// Registers an empty map before scanning, so the class counts as cached and a rescan
		// replaces the old map; if an exception aborts the loop, the partial map stays cached.
		table_informer.put(_class, new LinkedHashMap<String, Column>() );
		// getFields yields only public fields, inherited ones included; static fields are filtered
		// out below.
		Field[] fields = _class.getFields();
        
        for(Field field: fields)
        {
        	if ( Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()) ){
	        	// Per-field flags are gathered from annotations and applied only in the final
	        	// pass, after the column object is settled.
	        	Column column = null;
	        	Boolean auto_increament = false;
	        	Boolean primary_key = false;
	        	Boolean default_not_null = false;
	        	String default_value = null;
	        	Boolean indexed = false;
	        	Boolean not_create = false;
	        	Boolean is_essental = true;
	        	Boolean is_text = false;
	        	Integer col_length = null;
	        	Boolean deep_relation = false;
	        	
	        	String special_name = null;
	        	
	        	String condition_line = null;
	        	
	        	One2Many one2many_annotation = null;
	        	One2ManyRelation one2many_relation = null;
	        	
	        	Annotation[] annotations = field.getAnnotations();
	        	
	        	// Set before the annotation loop, so a NotAutoIncrement annotation on id can still
	        	// clear auto-increment.
	        	if( field.getName().equals("id") ) {
	        		primary_key = true;
	        		default_not_null = true;
	        		auto_increament = true;
	        	}
	        	
	        	if( annotations != null ) {
		        	// Handled in the order getAnnotations returns them: a later Column, Reference,
		        	// One2One or Many2Many replaces an earlier column, and Reference uses
		        	// condition_line and is_essental as they stand at that point.
		        	for(Annotation item : annotations) {
		        		if( item instanceof quadavia.activerecord.annotations.Column ) {
		        			quadavia.activerecord.annotations.Column info = (quadavia.activerecord.annotations.Column) item;
		        			try {
								// The column class comes from the annotation's assoc. The name
								// falls back to the field name, and the length is a string parsed
								// as an int, so a non-numeric value throws NumberFormatException.
								column = (Column)info
										.assoc()
										.newInstance();
							} catch (InstantiationException e) {
								throw new InvalidColumnAnnotation("Must be implemented with quadavia.activecord.column.Column!");
							} catch (IllegalAccessException e) {
								throw new InvalidColumnAnnotation("Must be implemented with quadavia.activecord.column.Column!");
							}
		        			if( info.name() != null && !info.name().equals("") )
		        				column.setName(info.name());
		        			else
		        				column.setName(field.getName());
		        			if( info.length() != null && !info.length().equals("") )
		        				column.setLength(Integer.parseInt( info.length() ));
		        			if( info.default_value() != null && !info.default_value().equals("") )
		        				column.setDefaultValue(info.default_value());
		        		}else if( item instanceof AutoIncrement ) {
		        			auto_increament = true;
		        		} else if( item instanceof notEssental ){
		        			is_essental = false;
		        		} else if( item instanceof Text ) {
		        			is_text = true;
		        		} else if( item instanceof PrimaryKey ) {
		        			primary_key = true;
		        		} else if( item instanceof NotAutoIncrement ) {
		        			auto_increament = false;
		        		} else if( item instanceof Condition ) {
		        			Condition condition = (Condition)item;
		        			condition_line = condition.line();
		        		} else if( item instanceof Indexed ) {
		        			indexed = true;
		        		} else if( item instanceof DeepRelation ) {
		        			deep_relation = true;
		        		} else if( item instanceof Length ) {
		        			Length l_item = (Length)item;
		        			col_length = l_item.val();
		        		} else if( item instanceof Col  ) {
		        			Col col = (Col)item;
		        			special_name = col.name();
		        		} else if( item instanceof Reference ) {
		        			// Stores the reference on an unselectable integer column. A non-empty
		        			// addition replaces any Condition line read earlier, and the target
		        			// class is the field's declared type.
		        			Reference ref = (Reference)item;
		        			column = new IntegerColumn();
		        			column.setUnSelectable();
		        			quadavia.activerecord.relation.Reference rf = new quadavia.activerecord.relation.Reference();
		        			rf.setKey(ref.my_key());
		        			if( !ref.addition().equals("") ) {
		        				condition_line = ref.addition();
		        			}
		        			if( condition_line != null )
		        				rf.setCondition(condition_line);
		        			rf.setTargetKey( ref.target_key() );
		        			rf.setActiveRecordClass((Class<? extends ActiveRecord<?>>)field.getType());
		        			if( !is_essental )
		        				rf.setEssental(false);
		        			column.setReference(rf);
		        		} else if( item instanceof One2One ) {
		        			// Instantiates the field type only to check that it extends
		        			// ActiveRecord; the resulting integer column carries no relation
		        			// object.
		        			Object inst;
							try {
								inst = field.getType().newInstance();
							} catch (Exception e) {
								throw new ActiveRecordPanicException( new StringBuilder("Model error initialization ").append( field.getType().getCanonicalName() ).toString() );
							}
		        			if( !(inst instanceof ActiveRecord) )
		        				throw new ActiveRecordPanicException("One2one relation must be be extended with ActiveRecord!");
		        			column = new IntegerColumn();
		        		} else if( item instanceof One2Many ) {
		        			// The field must be declared exactly as Array; the annotation is only
		        			// kept here, and the fallback below builds the relation from it.
		        			if( !field.getType().equals( Array.class ) )
		        				throw new ActiveRecordPanicException("One2Many relation type must be type of quadavia.activerecord.iterator.Array");
		        			one2many_annotation = (One2Many)item;
		        		} else if( item instanceof NotNull ) {
		        			default_not_null = true;
		        		} else if( item instanceof Many2Many ) {
		        			// Example: a field tags with empty key and target, in a model whose
		        			// table name is T, gets key T and search key tags; the main class is
		        			// the field's generic argument.
		        			Many2Many many2many_annotation = (Many2Many)item;
		        			ActiveRecord<?> active_record_child = getActiveRecordGeneric(field);
		        			
		        			column = new IntegerColumn();
		        			column.setUnSelectable();
		        			Many2ManyRelation many2many = new Many2ManyRelation();
		        			many2many.setLinkedActiveRecordClass(many2many_annotation.link());
		        			if( !many2many_annotation.key().equals("") ){
		        				many2many.setKey(many2many_annotation.key());
		        			} else {
		        				many2many.setKey( getTableName() );
		        			}
		        			if( !many2many_annotation.target().equals("") ) {
		        				many2many.setSearchKey(many2many_annotation.target());
		        			} else
		        				many2many.setSearchKey( field.getName() );
		        			many2many.setFieldName( field.getName() );
		        			many2many.setMainActiveRecordClass( (Class<? extends ActiveRecord<?>>)active_record_child.getClass() );
		        			column.setMany2manyRelation(many2many);
		        		} else if( item instanceof Default ) {
		        			Default def_info = (Default)item;
		        			default_value = def_info.value();
		        		}
		        	}
	        	}
	        	
	        	// Reached only when no annotation chose a column.
	        	if( column == null ) {
		        	// An Array field becomes a one-to-many relation. The key defaults to this
		        	// table's name; a One2Many annotation replaces it with its own key even when
		        	// that is empty, and may supply a target key, which is otherwise null. A
		        	// Condition line becomes extra SQL.
		        	if( field.getType().equals(Array.class) ) {
		        		column = new IntegerColumn();
		        		column.setUnSelectable();
		        		
		        		String connect_key = getTableName();
		        		String target_key = null;
		        		if( one2many_annotation != null ) {
		        			connect_key = one2many_annotation.key();
		        			if( !one2many_annotation.target_key().equals("") ){
		        				target_key = one2many_annotation.target_key();
		        			}
		        		}
		        		not_create = true;
		        		ActiveRecord<?> active_record_child = getActiveRecordGeneric(field);
		        		
		        		One2ManyRelation relation = new One2ManyRelation();
		        		if( condition_line != null )
		        			relation.setAdditionSQL(condition_line);
	        			relation.setActiveRecordClass( active_record_child.getClass() );
	        			relation.setKey(connect_key);
	        			relation.setTargetKey(target_key);
	        			one2many_relation = relation;
		        	} else {
		        		// A null column here means the type has no plain mapping, which sends the
		        		// field to the reference check below.
		        		ARColumnAssociation assoc = new ARColumnAssociation(field.getType());
		        		column = assoc.getColumn();
		        		
		        		// Strings default to length 255 unless Text is set; a Length annotation
		        		// still overrides this in the final pass.
		        		if( column instanceof StringColumn && col_length == null && !is_text )
		        			column.setLength(255);
		        		
		        		// The && short-circuits, so newInstance runs only when no column was
		        		// mapped. Any exception, e.g. a type without a public no-arg constructor,
		        		// is printed and leaves column null, so the field is not recorded.
		        		try {
							// A field typed with an ActiveRecord class becomes a reference column
							if( column == null && field.getType().newInstance() instanceof ActiveRecord ) {
								column = new IntegerColumn();
			        			quadavia.activerecord.relation.Reference rf = new quadavia.activerecord.relation.Reference();
			        			// The key is the field name unless Col gives a special name;
			        			// unlike the Reference annotation path, this column is not made
			        			// unselectable.
			        			rf.setKey(field.getName());
			        			if( special_name != null )
			        				rf.setKey(special_name);
			        			
			        			if( condition_line != null )
			        				rf.setCondition(condition_line);
			        			
			        			rf.setActiveRecordClass((Class<? extends ActiveRecord<?>>)field.getType());
			        			if( !is_essental )
			        				rf.setEssental(false);
			        			column.setReference(rf);
			        		}
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
	        	}
	        	
	        	// Applied in a fixed order, so these override values set in the handlers, e.g.
	        	// Length overrides the 255 default and Col overrides the Column annotation's name.
	        	if( column != null ) {
	        		if( not_create )
	        			column.setUnSelectable();
		        	column.setFieldName(field.getName());
		        	if( column.getName() == null )
		        		column.setName(field.getName());
		        	if( special_name != null )
		        		column.setName(special_name);
		        	if( one2many_relation != null )
		        		column.setOne2manyRelation(one2many_relation);
		        	// Every integer column, including relation placeholders, is indexed whether or
		        	// not Indexed is present.
		        	if( column instanceof IntegerColumn )
		        		column.setIndexed();
	        		if( col_length != null )
	        			column.setLength(col_length);
	        		if( primary_key )
	        			column.setPrimaryKey();
	        		if( auto_increament ) 
	        			column.setAutoIncrement();
	        		if( default_not_null )
	        			column.setNotNull();
	        		if( default_value != null )
	        			column.setDefaultValue(default_value);
	        		if( indexed )
	        			column.setIndexed();
	        		if( deep_relation )
	        			column.setDeepRelated();
		        	// Keyed by the Java field name rather than the column name, so a column
		        	// renamed by Col is still found under its field.
		        	table_informer.get(_class).put(field.getName(), column);
	        	}
        	}
        }
		
		// Returns the cached map itself, which every caller shares.
		return table_informer.get( _class );
		
	}
}
