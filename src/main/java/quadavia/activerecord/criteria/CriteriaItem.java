/*
 * Holds one condition of a Criteria: either a field, value and operator, or a nested Criteria
 * group, joined to its neighbours by AND or OR. Criteria.toStatement calls getTypeString first and
 * then reads needValue and getEndSyntax, because getTypeString sets those two as a side effect. A
 * null from getTypeString marks a nested group.
 */
package quadavia.activerecord.criteria;

import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.exception.InvalidDatabaseCastException;

public class CriteriaItem extends CriteriaType {

	protected Object field, value;
	protected Criteria.types type;
	protected Condition cond;
	protected Criteria criteria = null;
	
	protected Boolean need_value = true;
	protected String end_syntax;
	
	public CriteriaItem(Condition cond, Object field,Object value, Criteria.types type) {
		this.field = field;
		this.value = value;
		
		//active records are stored by their id
		if (value instanceof quadavia.activerecord.instance.ActiveRecord<?>)
			this.value = ((quadavia.activerecord.instance.ActiveRecord<?>)value).getId();
		
		//the LIKE side types put the wildcard on their side of the value
		if (type == Criteria.LIKE_BOTH_SIDES || type == Criteria.LIKE_LEFT_SIDE)
			this.value = "%" + this.value;
		if (type == Criteria.LIKE_BOTH_SIDES || type == Criteria.LIKE_RIGHT_SIDE)
			this.value = this.value + "%";
		
		this.type = type;
		this.cond = cond;
	}
	
	
	/**
	 * Returns the sql statement for the condition.
	 * @return String
	 */
	public String getCondition() {
		return this.cond.toString();
	}
	
	
	
	/**
	 * Type stays null, so getTypeString returns null and toStatement renders this item as a
	 * parenthesised group.
	 */
	public CriteriaItem(Condition cond,Criteria criteria) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
		this.cond = cond;
		this.criteria = criteria;
	}
	
	
	public Criteria getCriteria()
	{
		return this.criteria;
	}
	
	public String getTypeString() {
		if (this.type == null)
			return null;
		
		switch(this.type) {
			case EQUAL:
				return " = ";
			case NOT_EQUAL:
				return " != ";
			case GREATER:
				return " > ";
			case GREATER_EQUAL:
				return " >= ";
			case LESS:
				return " < ";
			case LESS_EQUAL:
				return " <= ";
			case IS_NOT_NULL:
				// Null checks take no operand, so toStatement leaves out the value placeholder.
				this.need_value = false;
				return " IS NOT NULL ";
			case IS_NULL:
				this.need_value = false;
				return " IS NULL ";
			case IN:
				// The closing bracket comes after the placeholder, giving "[key] IN (*key*)".
				this.end_syntax = ")";
				return " IN (";
			case NOT_IN:
				this.end_syntax = ")";
				return " NOT IN (";
			case LIKE:
			case LIKE_BOTH_SIDES:
			case LIKE_LEFT_SIDE:
			case LIKE_RIGHT_SIDE:
				// Every LIKE variant uses the same operator, because the constructor has already
				// added the wildcards.
				return " LIKE ";
		}
		return null;
	}
	
	
	public Boolean needValue()
	{
		return this.need_value;
	}
	
	
	public Object getField() {
		return this.field;
	}
	
	public String getEndSyntax() {
		return this.end_syntax;
	}
	
	
	public Object getValue() {
		return this.value;
	}
	
	
	public static enum Condition {
		AND,
		OR
	}
}
