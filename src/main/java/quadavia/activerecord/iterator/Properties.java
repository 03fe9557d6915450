/*
 * Holds query settings: one criteria, ordered order and group lists, and a lazily created
 * expression map, with adders returning this so calls can be chained.
 */
package quadavia.activerecord.iterator;

import java.util.HashMap;
import java.util.Vector;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.sqlobject.ARGroup;
import quadavia.activerecord.sqlobject.AROrder;

public class Properties {
	public Criteria criteria;
	public Vector<AROrder> order = new Vector<AROrder>();
	public Vector<ARGroup> group = new Vector<ARGroup>();
	protected HashMap<String, String> expression_list;
	
	public Vector<AROrder> getOrder() {
		return order;
	}
	
	public Vector<ARGroup> getGroup() {
		return group;
	}
	
	public Criteria getCriteria() {
		return criteria;
	}
	
	/**
	 * Replaces any earlier criteria instead of combining with it.
	 */
	public Properties addCriteria(Criteria criteria) {
		this.criteria = criteria;
		return this;
	}
	
	/**
	 * Entries keep insertion order and duplicates are kept.
	 */
	public Properties addOrder(AROrder order) {
		this.order.add(order);
		return this;
	}
	
	public Properties addGroup(ARGroup group) {
		this.group.add(group);
		return this;
	}
	
	/**
	 * The map is keyed by getter, so a later expression for the same getter overwrites the earlier
	 * one.
	 */
	public Properties addExpression(String expression, String getter) {
		if (expression_list == null) {
			expression_list = new HashMap<String, String>();
		}
		expression_list.put(getter, expression);
		return this;
	}
	
	/**
	 * Null until addExpression has run at least once.
	 */
	public HashMap<String, String> getExpressionList() {
		return expression_list;
	}
}
