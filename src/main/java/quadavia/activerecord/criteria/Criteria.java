package quadavia.activerecord.criteria;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.exception.InvalidDatabaseCastException;

/**
 * Collects conditions in insertion order and renders them as a template where each field is
 * written as [key] and each value as *key*, with the key being the item's map key.
 */
public class Criteria {
	
	//Public types of the parameters
	public static enum types {
		EQUAL,
		NOT_EQUAL,
		
		GREATER,
		GREATER_EQUAL,
		
		LESS,
		LESS_EQUAL,
		
		IS_NOT_NULL,
		IS_NULL,
		
		IN,
		NOT_IN,
		
		LIKE_BOTH_SIDES,
		LIKE_LEFT_SIDE,
		LIKE_RIGHT_SIDE
		,LIKE
	}

	public static final types EQUAL = types.EQUAL,
		NOT_EQUAL = types.NOT_EQUAL,
		GREATER = types.GREATER,
		GREATER_EQUAL = types.GREATER_EQUAL,
		LESS = types.LESS,
		LESS_EQUAL = types.LESS_EQUAL,
		IS_NOT_NULL = types.IS_NOT_NULL,
		IS_NULL = types.IS_NULL,
		IN = types.IN,
		LIKE = types.LIKE,
		LIKE_BOTH_SIDES = types.LIKE_BOTH_SIDES,
		LIKE_LEFT_SIDE = types.LIKE_LEFT_SIDE,
		LIKE_RIGHT_SIDE = types.LIKE_RIGHT_SIDE,
		NOT_IN = types.NOT_IN;
	
	
	protected HashMap<String, quadavia.activerecord.column.Column> values = new HashMap<String, quadavia.activerecord.column.Column>();
	
	public quadavia.activerecord.instance.ActiveRecord<?> parent;
	
	
	public Vector<String> criterias = new Vector<String>();

	protected Vector<CriteriaItem> data = new Vector<CriteriaItem>();
	
	/**
	 * Running counter for item keys, starting at 1 and incremented once per added item.
	 */
	protected Integer key = 1;
	
	protected LinkedHashMap<String,CriteriaItem> field_value = new LinkedHashMap<String,CriteriaItem>();
	protected LinkedHashMap<String,CriteriaItem> addon_field_values = new LinkedHashMap<String,CriteriaItem>();
	
	
	
	
	/**
	 * Constructor
	 * @param field Field or expression
	 * @param value Value
	 * @param type Type of the joint
	 */
	public Criteria(Object field, Object value, types type) {
		this.and(field,value,type);
	}
	
	
	/**
	 * Simplified way
	 */
	public Boolean haveItems() {
		// Looks only at top-level items, so it is true even when the only item is an empty nested
		// group.
		if (this.field_value.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Default Constructor
	 */
	public Criteria() 
	{}
	
	
	
	/**
	 * Constructor
	 * @param field Field or expression
	 * @param value Value
	 */
	public Criteria(Object field,Object value) {
		this.and(field,value);
	}
	
	public LinkedHashMap<String,CriteriaItem> getItems() {
		return this.field_value;
	}
	
	
	public LinkedHashMap<String,CriteriaItem> getAdditionItems() {
		return this.addon_field_values;
	}
	
	/**
	 * Adding new item to the stack, keyed by the hashcode of the criteria mixed with a running counter
	 * @param criteria_item new Criteria item for adding in the stack
	 */
	protected synchronized void addItem(CriteriaItem criteria_item) {
		// The key is the hashCode text followed by the counter, e.g. hashCode 12345 and counter 3
		// give "123453".
		this.field_value.put(this.hashCode() + key.toString(), criteria_item);
		key++;
	}
	
	
	/**
	 * Setting parent of the criteria
	 * @param ar object from the parent
	 */
	public void setParent(quadavia.activerecord.instance.ActiveRecord<?> ar) {
		this.parent = ar;
	}
	
	/**
	 * Add new AND-Conditional syntax to the maps collection
	 * @param field Field in the the form table:field or field
	 * @param value The value of the field. This can be a quadavia.activerecord.instance.ActiveRecord object or general object Integer, String, Char and etc.
	 * @param type The type of the criteria to be specified
	 */
	public Criteria and(Object field,Object value, types type) {
		this.addItem(new CriteriaItem(CriteriaItem.Condition.AND,field,value,type));
		
		return this;
	}
	
	
	/**
	 * Add new AND-Conditional syntax to the maps collection
	 * @param field Field in the the form table:field or field
	 * @param value The value of the field. This can be a quadavia.activerecord.instance.ActiveRecord object or general object Integer, String, Char and etc.
	 * If it is a type, the condition is added without a value.
	 */
	public Criteria and(Object field, Object value) {
		// Passing a types constant as the value, e.g. and("name", IS_NULL), adds a condition with
		// no value.
		if (value instanceof types)
			this.addItem(new CriteriaItem(CriteriaItem.Condition.AND,field,null,(types)value));
		else
			this.addItem(new CriteriaItem(CriteriaItem.Condition.AND,field,value,EQUAL));
		
		return this;
	}
	
	/**
	 * Add grouped and conditional statement.
	 * e.g. (<i>crit<sub>i-1</sub>mcrit<sub>i</sub></i>)
	 * @param criteria
	 * @throws InvalidColumnClassType 
	 * @throws InvalidColumnAnnotation 
	 * @throws InvalidDatabaseCastException 
	 * @throws ClassNotFoundException 
	 * @throws ActiveRecordPanicException 
	 */
	public Criteria and(Criteria criteria) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException
	{
		this.addItem(new CriteriaItem(CriteriaItem.Condition.AND, criteria));
		return this;
	}
		
	/**
	 * Add new OR-Conditional syntax to the maps collection
	 * @param field Field in the the form table:field or field
	 * @param value The value of the field. This can be a quadavia.activerecord.instance.ActiveRecord object or general object Integer, String, Char and etc.
	 * @param type The type of the criteria to be specified
	 */
	public Criteria or(Object field, Object value, types type) {
		this.addItem(new CriteriaItem(CriteriaItem.Condition.OR,field,value,type));
		
		return this;
	}
	
	/**
	 * Add new OR-Conditional syntax to the maps collection
	 * @param field Field in the the form table:field or field
	 * @param value The value of the field. This can be a quadavia.activerecord.instance.ActiveRecord object or general object Integer, String, Char and etc.
	 * If it is a type, the condition is added without a value.
	 */
	public Criteria or(Object field, Object value) {
		if (value instanceof types)
			this.addItem(new CriteriaItem(CriteriaItem.Condition.OR,field,null,(types)value));
		else
			this.addItem(new CriteriaItem(CriteriaItem.Condition.OR,field,value,EQUAL));
		
		return this;
	}
	
	/**
	 * Add grouped or conditional statement.
	 * e.g. (<i>crit<sub>i-1</sub>mcrit<sub>i</sub></i>)
	 * @param criteria
	 * @throws InvalidColumnClassType 
	 * @throws InvalidColumnAnnotation 
	 * @throws InvalidDatabaseCastException 
	 * @throws ClassNotFoundException 
	 * @throws ActiveRecordPanicException 
	 */
	public Criteria or(Criteria criteria) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException
	{
		this.addItem(new CriteriaItem(CriteriaItem.Condition.OR, criteria));
		return this;
	}
	
	/**
	 * Flattens all nested items, at any depth, into addon_field_values; a nested group's own items
	 * are added before the group item itself.
	 */
	protected void addAdditionCriteriaKeys(LinkedHashMap<String,CriteriaItem> inner_items)
	{
		Iterator<String> k = inner_items.keySet().iterator();
		while (k.hasNext())
		{
			String key = k.next();
			
			CriteriaItem item = inner_items.get(key);
			
			if (item.getTypeString() == null && item.getCriteria() != null)
				this.addAdditionCriteriaKeys(item.getCriteria().getItems());
			
				
			this.addon_field_values.put(key, inner_items.get(key));
		}
	}
	
	
	/**
	 * Returns a placeholder template, not final SQL; grouped items also copy their nested keys
	 * into addon_field_values as a side effect.
	 */
	public synchronized String toStatement()
	{
		Integer i = 0;
		String query = "";
		for (String hash_name : this.field_value.keySet())
		{
			CriteriaItem item = this.field_value.get(hash_name);
			// The first item gets no AND/OR prefix; each later item's condition joins it to the
			// one before.
			if (i > 0)
				query += item.getCondition() + " ";
			
			if (item.getTypeString() == null)
			{
				if(item.getCriteria() != null)
				{
					// An empty nested group renders as 1=1 so the joining AND/OR still has an
					// operand.
					if (item.getCriteria().toStatement().equals(""))
						query += " 1=1 ";
					else
					{
						Criteria inner_criteria = item.getCriteria();
						
						// Nested keys are registered so their placeholders can be resolved through
						// getAdditionItems().
						this.addAdditionCriteriaKeys(inner_criteria.getItems());
						
						query += "("+inner_criteria.toStatement()+") ";
					}
				}
			}
			else
			{
				// Example: key "123451" with EQUAL gives "[123451] = *123451* "; with IN it gives
				// "[123451] IN (*123451*) ".
				query += "[" + hash_name + "]";
				// getTypeString() must run before needValue() and getEndSyntax(), because it is
				// what sets those two values.
				query += item.getTypeString();
				
				if (item.needValue())
					query += "*" + hash_name + "*";
	
				if (item.getEndSyntax() != null)
					query += item.getEndSyntax();
				
				query += " ";
			}
			
			i++;
		}
		
		return query;
	}
}
