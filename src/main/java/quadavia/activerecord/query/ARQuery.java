/*
 * Builds SQL SELECT text for an ActiveRecord model by collecting selected columns, a FROM clause,
 * joins to referenced models, WHERE and HAVING criteria, GROUP BY, ORDER BY, LIMIT and OFFSET,
 * then letting an SQLQuery render them. Each model class gets one table alias (t1, t2, ...) from
 * getAlias, and the alias map, connected_refs and current_alias are shared by the select, join and
 * criteria steps, so a class named in a criterion resolves to the same alias as its join. A
 * constructor or init must first set the engine, main table and select list; references,
 * expressions, criteria, orders and groups are added next, and getQuery compiles everything into
 * the final string. Two static helpers build multi-row INSERT and DELETE statements without any
 * instance state.
 */
package quadavia.activerecord.query;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.column.IntegerColumn;
import quadavia.activerecord.column.StringColumn;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.criteria.CriteriaItem;
import quadavia.activerecord.criteria.Expression;
import quadavia.activerecord.criteria.Field;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.MYSQLEngine;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.helpers.ARString;
import quadavia.activerecord.helpers.Path;
import quadavia.activerecord.instance.ARModelDispatcher;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.relation.Reference;
import quadavia.activerecord.sqlobject.ARGroup;
import quadavia.activerecord.sqlobject.ARObjectElement;
import quadavia.activerecord.sqlobject.AROrder;

public class ARQuery {
	protected Engine engine;
	/**
	 * Next number used for a generated alias; starting at 1 makes the first model t1.
	 */
	protected Integer alias_count = 1;
	
	protected SQLQuery sql_query = new SQLQuery();
	/**
	 * current_alias is the alias whose key column forms the left side of each new join;
	 * current_key is the main table's alias-qualified id column.
	 */
	protected String current_key, current_alias, from;
	protected HashMap<Class<? extends ActiveRecord<?>>, String> aliases = new HashMap<Class<? extends ActiveRecord<?>>, String>();
	
	protected Vector<String> joins = new Vector<String>();
	/**
	 * A null limit or offset leaves that clause out of the query.
	 */
	protected Integer limit = null, offset;
	protected String having;
	protected ActiveRecord<?> active_record;
	
	public ARQuery(ActiveRecord<?> record) {
		init(record, false);
	}
	
	/**
	 * Leaves engine, from and the select list unset; setRecord assigns only the record and its
	 * alias.
	 */
	public ARQuery() {
		
	}
	
	/**
	 * Classes already in FROM or joined; checked so the same model is never joined twice.
	 */
	protected Vector<Class<?>> connected_refs = new Vector<Class<?>>();
	protected Vector<AROrder> orders;
	protected Vector<ARGroup> groups;
	
	/**
	 * With as_reference true, every selected column is aliased as rfnsd_<field> instead of by its
	 * field name.
	 */
	public ARQuery(ActiveRecord<?> record, Boolean as_reference) {
		init(record, as_reference);		
	}
	
	public ARQuery setRecord(ActiveRecord<?> record) {
		active_record = record;
		current_alias = getAlias(record.getClass());	
		return this;
	}
	
	/**
	 * Counting form: the select list holds only count(<count>) as count, for example count(*) as
	 * count, and current_key is not set.
	 */
	public ARQuery(ActiveRecord<?> record, String count) {
		this.active_record = record;
		engine = record.getEngine();
		
		sql_query.addField2Select("count("+count+") as count");
		connected_refs.add(record.getClass());	
		from = engine.wrapVariable(record.getActiveRecordDispatcher().getTableName())+" as "+getAlias(record.getClass());
	}
	
	public void setMainAlias() {
		current_alias = getAlias(active_record.getClass());
	}
	
	/**
	 * Switching current_alias lets later references join from an already joined model instead of
	 * the main one.
	 */
	public void setMainAlias(Class<? extends ActiveRecord<?>> __class) {
		current_alias = getAlias(__class);
	}
	
	/**
	 * If column info cannot be read, the error is printed and columns stay null, so no fields and
	 * no FROM are set while the alias and current_key still are. A field userName stored in column
	 * user_name is selected as t1.user_name as userName (names wrapped by the engine); when field
	 * and column names match, no alias is added.
	 */
	protected void init(ActiveRecord<?> record, Boolean as_reference) {
		active_record = record;
		engine = record.getEngine();
		ARModelDispatcher dispatcher = record.getActiveRecordInstance().getDispatcher();		
		LinkedHashMap<String, Column> columns = null;
		try {
			columns = dispatcher.getColumnInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		connected_refs.add(record.getClass());
		current_alias = getAlias(record.getClass());
		if(columns != null) {
			for(String ar_field: columns.keySet()) {
				Column col = columns.get(ar_field);
				if(col.isSelectable()) {
					String c;
					if(!as_reference)
						c = (ar_field.equals(col.getName()))? "": " as "+engine.wrapVariable(ar_field);
					else
						c = " as rfnsd_"+ar_field;
					sql_query.addField2Select((current_alias+"."+engine.wrapVariable(col.getName())+c));
				}
			}
			from = engine.wrapVariable(dispatcher.getTableName())+" as "+getAlias(record.getClass());					
		}
		current_key = getAlias(record.getClass())+"."+engine.wrapVariable("id");
	}
	
	/**
	 * Joins the referenced model and selects all of its selectable columns under their bare field
	 * names; essential references use LEFT, others LEFT OUTER. Failures are printed and the query
	 * is returned unchanged.
	 */
	public ARQuery addMainSelectedReference(Column column) {
		try {
			Reference reference = column.getReference();
			ActiveRecord<?> ar_reference = reference.getActiveRecordClass().newInstance();
			ARModelDispatcher dispatcher = ar_reference.getActiveRecordInstance().getDispatcher();
			LinkedHashMap<String, Column> columns = dispatcher.getColumnInfo();
			if(!connected_refs.contains(ar_reference.getClass())) {
				for(String ar_field: columns.keySet()) {
					Column col = columns.get(ar_field);
					if(col.isSelectable()) {
						sql_query.addField2Select(getAlias(ar_reference.getClass())+"."+engine.wrapVariable(col.getName())+" as "+engine.wrapVariable(ar_field));
					}
				}
				String join_type = "LEFT OUTER";
				if(reference.isEssential()) join_type = "LEFT";
				String alias = getAlias(ar_reference.getClass());
				connected_refs.add(ar_reference.getClass());
				joins.add(sql_query.join_syntax(join_type, (engine.wrapVariable(dispatcher.getTableName())+" as "+alias), (current_alias+"."+engine.wrapVariable(reference.getKey())), (getAlias(ar_reference.getClass())+"."+engine.wrapVariable(reference.getTargetKey()))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;		
	}
	
	public ARQuery addReference(Column column) {
		return addReferenceFinal(column, null);
	}
	
	public ARQuery addReference(Column column, String preffix) {
		return addReferenceFinal(column, preffix);
	}
	
	/**
	 * Replaces each [Model.field] token with alias.column, for example sum([Order.total]) becoming
	 * sum(t2.total) when Order is t2; a class not yet aliased gets a new alias here.
	 * String.replace rewrites every copy of the token at once.
	 */
	protected String compileExpression(String expression) throws ClassNotFoundException {
		Pattern p = Pattern.compile(".*?\\[(\\w+?\\.\\w+?)\\].*?");
		Matcher m = p.matcher(expression);
		while(m.find()) {
			ARObjectElement element = new ARObjectElement(active_record, m.group(1));
			expression = expression.replace("["+m.group(1)+"]", (getAlias(element.getDefinedClass())+"."+engine.wrapVariable(element.getField())));
		}
		return expression;
	}
	
	/**
	 * The alias is appended without engine wrapping.
	 */
	public ARQuery addExpression(String expression, String alias) throws ClassNotFoundException {
		sql_query.addField2Select(compileExpression(expression)+" as "+alias);
		return this;
	}
	
	/**
	 * Joins the referenced model once, selecting only its plain columns (no references or
	 * one-to-one relations), each aliased as prefix__field. Without a prefix the column's field
	 * name is the prefix, so author with field name gives author__name; with prefix post and
	 * column name author_id it becomes post__author_id__name. The reference's extra condition is
	 * rendered by ARString.getString and attached to the join. A column without a reference, or a
	 * model already connected, adds nothing.
	 */
	protected ARQuery addReferenceFinal(Column column, String preffix) {
		if(column.getReference() != null) {
			Reference reference = column.getReference();
			try {
				ActiveRecord<?> ar_reference = reference.getActiveRecordClass().newInstance();
				ARModelDispatcher dispatcher = ar_reference.getActiveRecordInstance().getDispatcher();
				LinkedHashMap<String, Column> columns = dispatcher.getColumnInfo();
				if(!connected_refs.contains(ar_reference.getClass())) {
					for(String ar_field: columns.keySet()) {
						Column col = columns.get(ar_field);
						if(col.isSelectable() && col.getReference() == null && col.getOne2OneRelation() == null) {
							String p = column.getFieldName();
							if(preffix != null)
								p = (preffix+"__"+column.getName());
							sql_query.addField2Select(getAlias(ar_reference.getClass())+"."+engine.wrapVariable(col.getName())+" as "+p+"__"+ar_field);
						}
					}	
					String addon_criteria = null;
					String addition_condtion = reference.getCondition();
					if(addition_condtion != null) {
						addon_criteria = ARString.getString(engine, addition_condtion, ar_reference, this);
					}
					String join_type = "LEFT OUTER";
					if(reference.isEssential()) join_type = "LEFT";
					connected_refs.add(ar_reference.getClass());
					String alias = getAlias(ar_reference.getClass());
					joins.add(sql_query.addon_join_syntax(join_type, (engine.wrapVariable(dispatcher.getTableName())+" as "+alias), (current_alias+"."+engine.wrapVariable(reference.getKey())), (getAlias(ar_reference.getClass())+"."+engine.wrapVariable(reference.getTargetKey())), addon_criteria));
					return this;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	/**
	 * Lazily assigns and then reuses one alias per class, so repeated calls for the same class
	 * return the same alias.
	 */
	public String getAlias(Class<? extends ActiveRecord> class_) {
		if(aliases.containsKey(class_)) {
			return aliases.get(class_);
		} else {
			aliases.put((Class<? extends ActiveRecord<?>>)class_, "t"+alias_count);
			alias_count++;
			return aliases.get(class_);			
		}		
	}
	
	/**
	 * For a class that already has an alias, this returns a new alias each call without recording
	 * it; with t1 taken and alias_count at 3 it returns t3 and moves the count to 4. Otherwise it
	 * behaves like getAlias.
	 */
	public String getTableAlias(Class<? extends ActiveRecord> class_) {
		if(aliases.containsKey(class_)) {
			return ("t"+alias_count++);
		} else {
			aliases.put((Class<? extends ActiveRecord<?>>)class_, "t"+alias_count);
			alias_count++;
			return aliases.get(class_);			
		}		
	}
	
	protected Boolean random = false;
	
	public void random(Boolean random) {
		this.random = random;
	}
	
	/**
	 * criteria_instance feeds WHERE and having_criteria feeds HAVING.
	 */
	protected Criteria criteria_instance;
	protected Criteria having_criteria;
	
	/**
	 * Criteria are compiled before the clauses are assembled, so aliases they create exist before
	 * joins, groups and orders are read. Random ordering is added after any explicit orders, using
	 * rand() on MySQL and random() on other engines.
	 */
	public String getQuery() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
		String current_where_criteria = compileCriteria(criteria_instance);
		String current_having_criteria = compileCriteria(having_criteria);
		
		sql_query.select().from(from);
		for(String join: joins) {
			sql_query.add(join);
		}	
		if(current_where_criteria != null) sql_query.where(current_where_criteria);
		if(groups != null) {
			// Group fields are joined with commas, for example t1.status,t2.type.
			String group_string = "";
			Iterator<ARGroup> itr2 = groups.iterator();
			while(itr2.hasNext()) {
				ARGroup group = itr2.next();
				group_string += getAlias(group.getDefinedClass())+"."+engine.wrapVariable(group.getField());
				if(itr2.hasNext())
					group_string += ",";
			}
			sql_query.group(group_string);
		}
		
		if(current_having_criteria != null) {
			sql_query.having(current_having_criteria);
		}
		if(orders != null) {
			String order_string = "";
			Iterator<AROrder> itr2 = orders.iterator();
			while(itr2.hasNext()) {
				AROrder order = itr2.next();
				order_string += getAlias(order.getDefinedClass())+"."+engine.wrapVariable(order.getField())+" "+order.getDirection();
				if(itr2.hasNext())
					order_string += ",";
			}
			sql_query.order(order_string);
		}
		if(random) {
			sql_query.order(engine instanceof MYSQLEngine ? "rand()" : "random()");
		}
		
		if(limit != null) {
			sql_query.limit(limit);
		}
		if(offset != null)
			sql_query.offset(offset);
		return sql_query.getQuery(engine.getSettings().logSQLQuery());
	}
	
	/**
	 * Replaces any previously set orders rather than appending to them.
	 */
	public ARQuery addOrders(Vector<AROrder> orders) {
		this.orders = orders;
		return this;
	}
	
	public ARQuery addGroups(Vector<ARGroup> groups) {
		this.groups = groups;
		return this;
	}
	
	public ARQuery addLimit(Integer limit) {
		this.limit = limit;
		return this;
	} 
	
	public ARQuery addOffset(Integer offset) {
		this.offset = offset;
		return this;
	}	
	
	/**
	 * toStatement yields text where each item key appears as [key] for the field and *key* for the
	 * value; both placeholders are substituted here. Addition items are merged after the regular
	 * items and overwrite any with the same key. A field Model.key loads the class named by the
	 * model's package path plus Model, while an unqualified field uses the main record's class. An
	 * unknown field throws ActiveRecordPanicException unless the field is an Expression, whose
	 * compiled text replaces the placeholder instead.
	 */
	public String compileCriteria(Criteria cr) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
		if(cr == null) {
			return null;
		}
		String query = cr.toStatement();
		LinkedHashMap<String, CriteriaItem> field_value = new LinkedHashMap<String, CriteriaItem>(cr.getItems()); 
		LinkedHashMap<String, CriteriaItem> addon = cr.getAdditionItems();
		for (String key: addon.keySet()) {
			field_value.put(key, addon.get(key));
        }
		for(String key: field_value.keySet()) {
			CriteriaItem item = field_value.get(key); 
			if(item.getField() != null) {
				Object f = item.getField();
				String criteria_expression = null;
				if(f instanceof Expression) {
					criteria_expression = compileExpression(((Expression) f).getValue());
				}
				String field = item.getField().toString();				
				String[] split = field.split("\\.");
				
				String ar_class = null, ar_key = null;
				Class<? extends ActiveRecord<?>> class__ = null;
				if(split.length == 2) {
					ar_class = split[0];
					ar_key = split[1];
					class__ = (Class<? extends ActiveRecord<?>>) Class.forName(Path.getRealARPath(active_record.getClass())+ar_class);
				} else {
					class__ = (Class<? extends ActiveRecord<?>>) active_record.getClass();
					ar_key = field;
				}
				HashMap<String, Column> columns = ARModelDispatcher.getColumns(class__);
				if(!columns.containsKey(ar_key) && criteria_expression == null)
					throw new ActiveRecordPanicException("Defined field "+ar_key+" is unknown to "+class__);
				else {
					Column column = null;
					if(criteria_expression != null) {
						query = query.replace("["+key+"]", criteria_expression);
					} else {
						column = columns.get(ar_key);	
						// On MySQL a string column compared with an Integer is cast to UNSIGNED,
						// and with any of the date types it is cast to DATE, so the comparison is
						// numeric or by date.
						if(engine instanceof MYSQLEngine && column instanceof StringColumn && (item.getValue() instanceof Integer)) {
							query = query.replace("["+key+"]", ("CAST("+getAlias(class__)+"."+engine.wrapVariable(column.getName())+" AS UNSIGNED)"));
						} else if(engine instanceof MYSQLEngine && column instanceof StringColumn && ((item.getValue() instanceof Date) || (item.getValue() instanceof quadavia.activerecord.fieldtypes.Date) || (item.getValue() instanceof DateTime))) {
							query = query.replace("["+key+"]", ("CAST("+getAlias(class__)+"."+engine.wrapVariable(column.getName())+" AS DATE)"));
						} else {	
							query = query.replace("["+key+"]", getAlias(class__)+"."+engine.wrapVariable(column.getName()));
						}
					}
					if(item.needValue()) {
						Object value = null;
						// A Field value renders as another table's alias.column, an Integer value
						// is formatted by an IntegerColumn whatever the declared column type, and
						// an expression field's value is inserted with toString. A null value
						// leaves the *key* placeholder in place.
						if(item.getValue() instanceof Field) {
							Field t_field = (Field) item.getValue();
							String compiled = getAlias(t_field.getActiveRecordClass(active_record));
							compiled += "."+engine.wrapVariable(t_field.getKey());
							value = compiled;
						} else if(column != null) {
							if(item.getValue() instanceof Integer) {
								column = new IntegerColumn();
							}
							value = engine.getDependencyObject(column.wrapDatabaseSyntax(item.getValue()));
						} else {
							value = item.getValue();
						}
						if(value != null) {
							query = query.replace("*"+key+"*", value.toString());
						}
					}
				}
			}
		}
		// An empty or null statement yields null, so getQuery omits the clause.
		if(query == null || query.equals("")) {
			return null;
		} else
			return query;
	}
	
	/**
	 * The first criteria object is kept and later ones are ANDed into it through and(), so the
	 * first object passed is itself modified.
	 */
	public ARQuery addCriteria(Criteria criteria) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
		if(criteria_instance == null)
			criteria_instance = criteria;
		else 
			criteria_instance.and(criteria);
		return this;
	}
	
	
	/**
	 * Column names come from the first row's key order, and later rows contribute only their
	 * values, so every row needs the same keys in the same order. Rows {a:1,b:2} and {a:3,b:4}
	 * give INSERT INTO T (a,b) VALUES (1,2),(3,4); each value string is spliced in as-is, so it
	 * must already be an SQL literal.
	 */
	public static String insertManyValues(Vector<LinkedHashMap<String, String>> values, Engine engine, String tablename) {
		String query = "INSERT INTO "+engine.wrapVariable(tablename)+" ";
		Iterator<LinkedHashMap<String, String>> itr = values.iterator();
		String complex_values = null;
		while(itr.hasNext()) {
			LinkedHashMap<String, String> data = itr.next();
			if(complex_values == null) {
				complex_values = "";
				Iterator<String> itr2 = data.keySet().iterator();
				while(itr2.hasNext()) {
					complex_values += engine.wrapVariable(itr2.next());
					if(itr2.hasNext())
						complex_values += ",";
				}
				query += "("+complex_values+") VALUES ";
			}
			String vs = "(";
			Iterator<String> itr2 = data.values().iterator();
			while(itr2.hasNext()) {
				vs += itr2.next();
				if(itr2.hasNext())
					vs += ",";
			}
			query += vs+")";
			if(itr.hasNext()) {
				query += ",";
			}
		}
		
		return query;
	}
	
	/**
	 * Each row becomes an ANDed group of field = value tests, and rows are ORed, so {id:1} and
	 * {id:2} give DELETE FROM T WHERE (id = 1) OR (id = 2). An empty vector leaves the text ending
	 * in WHERE.
	 */
	public static String deleteManyValues(Vector<LinkedHashMap<String, String>> values, Engine engine, String tablename) {
		Iterator<LinkedHashMap<String, String>> itr = values.iterator();
		String query = "DELETE FROM "+(engine.wrapVariable(tablename))+" WHERE ";
		while(itr.hasNext()) {
			LinkedHashMap<String, String> data = itr.next();
			String vs = "(";
			Iterator<String> itr2 = data.keySet().iterator();
			while(itr2.hasNext()) {
				String field = itr2.next();
				String value = data.get(field);
				vs += engine.wrapVariable(field)+" = "+value;
				if(itr2.hasNext())
					vs += " AND ";
			}
			query += vs+")";
			if(itr.hasNext()) {
				query += " OR ";
			}
		}
		
		return query;
	}
	
	/**
	 * Replaces any earlier having criteria instead of combining with it.
	 */
	public void addHaving(Criteria having) {
		having_criteria = having;
	}
}
