/*
 * Base class for reflection-driven records. A subclass's public fields are its columns, described
 * by the column map of its dispatcher, and one object serves both as a data row and as a query
 * builder. Chained calls such as find, order, group, limit, offset and having store state in
 * fields. prepareARQuery turns that state into an ARQuery, which all, first and count run through
 * the engine, and each fetched row becomes a new record via ARDatabaseAssociation. save inserts
 * when getId is null and otherwise updates only the columns that differ from the current_values
 * snapshot, which the reflective setters and save keep filled.
 */
package quadavia.activerecord.instance;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.column.StringColumn;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.criteria.EmptyCriteria;
import quadavia.activerecord.criteria.Pattern;
import quadavia.activerecord.designer.ReferenceDesigner;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.PersistConnection;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.IDMustBeSet;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.helpers.Path;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.query.ARQuery;
import quadavia.activerecord.query.SQLQuery;
import quadavia.activerecord.relation.Reference;
import quadavia.activerecord.sqlobject.ARGroup;
import quadavia.activerecord.sqlobject.AROrder;
import quadavia.activerecord.sqlobject.DBNullValue;
import quadavia.activerecord.sqlobject.DatabaseCreator;
import quadavia.activerecord.sqlobject.Value;

/**
 * T is the concrete subclass type; chain methods and first return it by an unchecked cast of this
 * or of a loaded row.
 */
public class ActiveRecord<T> {

    /**
     * Table metadata built from the dispatcher; insert, update and remove take the table name from
     * it.
     */
    protected ARInstance instance;
    /**
     * Source of the column map; its getColumnInfo keys are the field names that get and the
     * setters look up by reflection.
     */
    protected ARModelDispatcher dispatcher;
    protected Vector<String> fields2select;
    /**
     * Null until a constructor, setEngine, all(engine) or first(engine) sets it; _all, _first,
     * insert and update throw ActiveRecordPanicException while it is null.
     */
    protected Engine engine;
    /**
     * Runtime subclass; get and the setters call getField on it, so columns must be public fields
     * of the concrete class or of its public supertypes.
     */
    protected Class<? extends ActiveRecord<?>> _class;
    /**
     * WHERE condition for the next query. find(Criteria) and findById replace it, while
     * find(field, value) and find(field, value, condition) AND new terms onto it.
     */
    protected Criteria criteria;

    /**
     * Relation field names that _all and _first pass to requestInnerRelations after loading; null
     * means none are requested.
     */
    protected Vector<String> request_relations_fields;
    protected Vector<AROrder> orders;
    protected Vector<ARGroup> groups;
    /**
     * Null means prepareARQuery leaves the limit clause out; offset below works the same way.
     */
    protected Integer limit;
    protected Integer offset;
    /**
     * When true, remove and update add a cascade clause to their statements.
     */
    protected Boolean cascade = false;
    /**
     * The result Array this record belongs to; _all sets it on every loaded row and on the query
     * record itself.
     */
    protected Array<?> array;
    
    /**
     * Explicitly defined variables outside model
     */
    ExpressionDispatcher expression_dispatcher;

    /**
     * Chain request
     */
    protected T chain_requested;

    /**
     * Takes the engine from the persistent connection, keyed by the class path, only when that
     * connection is enabled; otherwise the engine stays null until it is set. The dispatcher must
     * exist before ARInstance and the field initiation, which are built from it.
     */
    public ActiveRecord() 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
    	
        if (PersistConnection.isEnabled()) {
            this.engine = PersistConnection.getEngine(Path.getRealARPath(getClass()));
        }
        // The unchecked cast gives get and the setters the subclass to reflect on.
        _class = (Class<? extends ActiveRecord<?>>)getClass();
        dispatcher = new ARModelDispatcher(_class);
        instance = new ARInstance(dispatcher);
        ActiveRecordInitiation ar_init = new ActiveRecordInitiation(this.instance, this);
        ar_init.initiateActiveRecordFields();
    }

    public ARModelDispatcher getActiveRecordDispatcher() {
        return dispatcher;
    }

    public ARInstance getActiveRecordInstance() {
        return instance;
    }

    /**
     * Same setup as the no-argument constructor, but with the caller's engine and no persistent
     * connection lookup.
     */
    public ActiveRecord(Engine engine) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        this.setEngine(engine);
        _class = (Class<? extends ActiveRecord<?>>)getClass();
        dispatcher = new ARModelDispatcher(_class);
        instance = new ARInstance(dispatcher);
        new ActiveRecordInitiation(instance, this).initiateActiveRecordFields();
    }

    public ActiveRecord<T> setEngine(Engine engine) {
        this.engine = engine;
        return this;
    }
    public void setParentIterator(Array<?> array) {
        this.array = array;
    }
    public Array<?> getParentIterator() {
        return array;
    }
    /**
     * Created lazily, so records without explicit expressions carry no dispatcher.
     */
    public ExpressionDispatcher getExpressionDispatcher() {
        if (expression_dispatcher==null) {
            expression_dispatcher = new ExpressionDispatcher();
        }
        return expression_dispatcher;
    }
    /**
     * Returns null when no dispatcher exists yet or when the key has no string; unlike
     * getExpressionDispatcher, it never creates the dispatcher.
     */
    public String getExpression(String key) {
        if (expression_dispatcher!=null && expression_dispatcher.getString(key)!=null) {
            return expression_dispatcher.getString(key);
        }
        return null;
    }
    public Engine getEngine() {
        return this.engine;
    }
    /**
     * Returns the same object as getActiveRecordInstance.
     */
    public ARInstance getActiveRecordInstanse() {
        return instance;
    }
    /**
     * Loads a fresh copy of this record by its id once and caches it in chain_requested; with no
     * id it returns this. findById replaces this record's own criteria, and the lookup runs with
     * this object's other chain state. When no row is found the cache stays null, so the next call
     * queries again.
     */
    public T nextChain() throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        Integer id = getId();
        if (id == null) {
            return (T)this;
        }
        if (this.chain_requested != null) {
            return this.chain_requested;
        }
        T result = findById(id).first();
        this.chain_requested = result;
        return result;
    }
    public DatabaseCreator getDatabaseCreator() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        return new DatabaseCreator(this.instance, this.engine);
    }
    /**
     * For each column that has a reference and whose value is a record with an id, loads the full
     * referenced record by that id through a new instance of the referenced class on the same
     * engine. The loaded record is stored with setFieldValueUsingReflection without conversion,
     * which also updates current_values. Columns without a reference, null or id-less values, and
     * lookups that find no row leave the field unchanged.
     */
    public T getReference() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        LinkedHashMap<String, Column> fieldlist = dispatcher.getColumnInfo();
        for (String field: fieldlist.keySet()) {
            Column column = fieldlist.get(field);
            if (column.getReference() == null) {
                continue;
            }
            Integer current_id = get(field) == null ? null : ((ActiveRecord<?>)get(field)).getId();
            if (current_id == null) {
                continue;
            }

            Reference reference = column.getReference();
            ActiveRecord<?> referenced_active_record = CreateARInstance.init(reference.getActiveRecordClass(), engine);
            Object result = referenced_active_record.findById(current_id).first();
            if (result != null) {
                setFieldValueUsingReflection(field, result, false);
            }
        }
        return (T)this;
    }
    /**
     * Orders accumulate in call order; the list is created on first use, and the group methods
     * below work the same way.
     */
    public ActiveRecord<T> order(String field) throws ClassNotFoundException {
        if (this.orders == null) {
            this.orders = new Vector<AROrder>();
        }
        this.orders.add(new AROrder(this, field));
        return this;
    }

    public ActiveRecord<T> order(AROrder order) throws ClassNotFoundException {
        if (this.orders == null) {
            this.orders = new Vector<AROrder>();
        }
        this.orders.add(order);
        return this;
    }

    /**
     * Returns T rather than ActiveRecord, so the subclass type survives chaining.
     */
    public T order(String field, String direction) throws ClassNotFoundException {
        if (this.orders == null) {
            this.orders = new Vector<AROrder>();
        }
        this.orders.add(new AROrder(this, field).setDirection(direction));
        return (T)this;
    }

    public T group(String field) throws ClassNotFoundException {
        if (this.groups == null) {
            this.groups = new Vector<ARGroup>();
        }
        this.groups.add(new ARGroup(this, field));
        return (T)this;
    }

    public ActiveRecord<T> group(ARGroup group) throws ClassNotFoundException {
        if (this.groups == null) {
            this.groups = new Vector<ARGroup>();
        }
        this.groups.add(group);
        return this;
    }

    /**
     * Passing null clears the limit, because prepareARQuery skips a null value.
     */
    public ActiveRecord<T> limit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public ActiveRecord<T> offset(Integer offset) {
        this.offset = offset;
        return this;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public ActiveRecord<T> find()
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        // Returns this and changes no state.
        return this;
    }

    /**
     * Find by values
     *
     * @param   self record whose values are used as criteria
     * @throws  InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, SQLException, ClassNotFoundException, InvalidDatabaseCastException
     * @return  ActiveRecord&lt;T&gt;
     */
    public ActiveRecord<T> find(ActiveRecord<?> self) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException,
                    SQLException, ClassNotFoundException, InvalidDatabaseCastException, EmptyCriteria, IDMustBeSet {

        // Defaults to substring matching for string columns, with no other flag set.
        return find(self, Pattern.STRING_LIKE_MATCH);
    }

    /**
     * Find by values
     *
     * @param   self record whose values are used as criteria
     * @param   flags Pattern flags
     * @throws  InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, SQLException, ClassNotFoundException, InvalidDatabaseCastException
     * @return  ActiveRecord&lt;T&gt;
     */
    public ActiveRecord<T> find(ActiveRecord<?> self, int flags) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException,
            SQLException, ClassNotFoundException, InvalidDatabaseCastException, EmptyCriteria, IDMustBeSet {

        // Builds a query by example. When self has an id, the criteria is only id equal to it and
        // every other field is ignored; otherwise each non-null field becomes an AND term, with a
        // record value reduced to its id. Example: flags STRING_LIKE_MATCH, name "ab" and age 3
        // give name LIKE "%ab%" AND age added through the two-argument and.
        LinkedHashMap<String, Column> data = self.getActiveRecordDispatcher().getColumnInfo();
        Criteria auto_criteria = null;
        // Flags are independent bit masks, so callers combine them with the bitwise or operator.
        Boolean ID_MUST_BE_SET = ((flags & Pattern.ID_MUST_BE_SET) != 0);
        Boolean STRING_LIKE_MATCH = ((flags & Pattern.STRING_LIKE_MATCH) != 0);
        Boolean USE_NULLS = ((flags & Pattern.USE_NULLS) != 0);
        Boolean EXCEPT_EMPTY_CRITERIA = ((flags & Pattern.EXCEPT_EMPTY_CRITERIA) != 0);

        // ID_MUST_BE_SET rejects an example that has no id before any criteria is built.
        if (ID_MUST_BE_SET && self.getId() == null) {
            throw new IDMustBeSet();
        }

        if (self.getId() == null) {
            
            for (String colname: data.keySet()) {
    
                Column col = data.get(colname);
    
                Object value = self.get(col.getFieldName());
                // A referenced value compares by its id; an id-less referenced record yields null
                // and is then treated like an unset field.
                if (value instanceof ActiveRecord<?>) {
                    value = ((ActiveRecord<?>)value).getId();
                }

                String field_name = col.getFieldName();
                
                if (value != null) {
                    if (auto_criteria == null) {
                        auto_criteria = new Criteria();
                    }
                    // String columns always use LIKE; without STRING_LIKE_MATCH the value is used
                    // as the pattern exactly as given.
                    if (col instanceof StringColumn) {
                    	if(STRING_LIKE_MATCH) {
                    	    value = new StringBuilder("%").append(value).append("%").toString();
                    	}
                        auto_criteria.and(field_name, value, Criteria.LIKE);
                    } 
                    else {
                        auto_criteria.and(field_name, value);
                    }
                }
                else if(USE_NULLS) {
                    if (auto_criteria == null) {
                        auto_criteria = new Criteria();
                    }
                    auto_criteria.and(field_name, Criteria.IS_NULL);
                }
            }
        }
        else {
            if (auto_criteria == null) {
                auto_criteria = new Criteria();
            }
            auto_criteria.and("id", self.getId());
        }
        // With no terms auto_criteria stays null. Unless EXCEPT_EMPTY_CRITERIA throws here,
        // find(null) then clears the WHERE condition, so every row matches.
        if (EXCEPT_EMPTY_CRITERIA && auto_criteria == null) {
            throw new EmptyCriteria("Criteria must be set!");
        }

        // The result replaces, rather than merges with, any criteria already set on this record.
        return find(auto_criteria);
    }
    /**
     * Adopts the argument when no criteria is set, otherwise ANDs it onto the existing one, and
     * returns the combined object.
     */
    private Criteria addCriteria(Criteria criteria) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
        if (this.criteria == null) {
            this.criteria = criteria;
        }
        else {
            this.criteria.and(criteria);
        }
        return this.criteria;
    }
    /**
     * Replaces any earlier criteria; passing null removes the WHERE condition.
     */
    public ActiveRecord<T> find(Criteria criteria) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
        this.criteria = criteria;
        return this;
    }
    /**
     * HAVING condition that prepareARQuery applies; each having call replaces it.
     */
    protected Criteria having = null;
    public ActiveRecord<T> having(Criteria criteria) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
        this.having = criteria;
        return this;
    }
    /**
     * Appends an AND term, starting a new Criteria when none is set, so repeated calls narrow the
     * search.
     */
    public ActiveRecord<T> find(String field, Object value) {
        if (criteria == null) {
            criteria = new Criteria();
        }
        criteria.and(field, value);
        return this;
    }
    public ActiveRecord<T> find(String field, Object value, Criteria.types condition) {
        if (criteria == null) {
            criteria = new Criteria();
        }
        criteria.and(field, value, condition);
        return this;
    }
    /**
     * The engine stays stored on this record for later calls, then the query runs.
     */
    public Array<T> all(Engine engine)
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        this.engine = engine;
        return _all();
    }

    public Array<T> all()
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        return _all();
    }
    /**
     * Collects the id of every matching row.
     */
    public ArrayList<Integer> asArrayList()
    		throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
    	return asArrayList("id");
    }
    /**
     * Runs the full query and maps each row's field to an Integer. A record value becomes its id
     * and anything else is cast, so a non-Integer value throws ClassCastException, while null,
     * including an unknown field name, is added as null.
     */
    public ArrayList<Integer> asArrayList(String field)
    		throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
    	Array<T> all = _all();
    	ArrayList<Integer> response = new ArrayList<Integer>();

    	for (T item: all) {
    		Object i = ((ActiveRecord<?>)item).get(field);
    		if (i instanceof ActiveRecord<?>) {
    			response.add(((ActiveRecord<?>)i).getId());
    		}
    		else {
    			response.add((Integer)i);
    		}
    	}

    	return response;
    }
    /**
     * Builds and runs the query and turns each fetched row map into a new record via
     * ARDatabaseAssociation. Every row and this query record are linked to the same Array. Only
     * after all rows are added is the Array asked to load the requested relations. The filter list
     * is handed over before any row is added.
     */
    protected Array<T> _all()
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        if (engine == null) {
            throw new ActiveRecordPanicException("No engine defined. Unable to do database request!");
        }
        ARQuery query = prepareARQuery();
        String q = query.getQuery();
        Array<T> array = new Array<T>(this);
        if (this.filter_fields != null) {
            array.setFilter(filter_fields);
        }
        // fetchAll returns one map per row; an empty result gives an empty Array.
        Vector<HashMap<String, Object>> data = engine.fetchAll(q);
        for (HashMap<String, Object> m: data) {
            ARDatabaseAssociation assoc = new ARDatabaseAssociation(this);
            ActiveRecord<?> o = assoc.getObject(m);
            o.setParentIterator(array);
            array.add((T)o);
        }
        setParentIterator(array);
        if (this.request_relations_fields != null) {
            array.requestInnerRelations(this.request_relations_fields);
        }
        return array;
    }
	/**
	 * Each attach call stores the given record's class and a key as a Reference; the record object
	 * itself is not kept.
	 */
	protected Vector<Reference> attachments = new Vector<Reference>();
	public ActiveRecord<T> attach(ActiveRecord<?> record, String key) {
		Reference reference = new Reference();
		reference.setActiveRecordClass((Class<? extends ActiveRecord<?>>)record.getClass());
		reference.setKey(key);
		attachments.add(reference);
		return this;
	}
    /**
     * When true, prepareARQuery skips addRelatedRefs, so referenced tables are not joined into the
     * query.
     */
    protected Boolean ignore_referenced_links = false;
    public ActiveRecord<T> ingoreReferencedLinks() {
        ignore_referenced_links = true;
        return this;
    }
    /**
     * When true, prepareARQuery asks the query for random ordering.
     */
    protected Boolean order_by_random = false;
    public ActiveRecord<T> random() {
        order_by_random = true;
        return this;
    }
    /**
     * Snapshot of column values as last loaded or saved, keyed by field name; update and
     * hasChanged compare against it. While it is null, hasChanged reports true for every field and
     * update treats every old value as null.
     */
    protected HashMap<String, Object> current_values;
    /**
     * Maps a getter key to an SQL expression; prepareARQuery passes it to the ReferenceDesigner.
     */
    protected HashMap<String, String> expression_list;
    protected quadavia.activerecord.paginator.QuadaviaPaginator paginator;
    /**
     * Turns the chain state into one ARQuery. Related references come first unless ignored, then
     * expressions, criteria, orders, limit, offset, groups, having and random order. Each part is
     * added only when its field is set, and the fields themselves are only read.
     */
    protected ARQuery prepareARQuery() 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException {
        ARQuery query = new ARQuery(this);
        ReferenceDesigner designer = new ReferenceDesigner(this, query);
        if (!ignore_referenced_links) {
            designer.addRelatedRefs();
        }
        if (expression_list != null) {
            designer.addExpressions(expression_list);
        }
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        if (orders != null) {
            query.addOrders(orders);
        }
        if (limit != null) {
            query.addLimit(limit);
        }
        if (offset != null) {
            query.addOffset(offset);
        }
        if (groups != null) {
            query.addGroups(groups);
        }
        if (having != null) {
            query.addHaving(having);
        }
        if (order_by_random) {
            query.random(true);
        }
        return query;
    }
    public T first(Engine engine)
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        this.engine = engine;
        return _first();
    }
    public T first()
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        return _first();
    }
    /**
     * Replaces any criteria, including earlier find terms, with id equal to the given value, and
     * returns this for first or all.
     */
    public ActiveRecord<T> findById(Object id) 
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        criteria = new Criteria("id", id, Criteria.EQUAL);
        return this;
    }
    public ActiveRecord<T> cascade() {
        cascade = true;
        return this;
    }

    /**
     * Deletes the row with this record's id and does nothing when the id is null. A public
     * no-argument onRemove on the subclass runs first, and a Boolean false result skips the
     * delete. A missing onRemove, or an exception thrown from it, is swallowed and the delete goes
     * ahead.
     */
    public void remove() throws SQLException {
        Integer id = getId();
        if (id != null) {
            SQLQuery query = new SQLQuery();
            query.delete(engine.wrapVariable(instance.getTableName()));
            try {
                Method method = _class.getMethod("onRemove");
                if (method != null) {
                    Object r = method.invoke(this);
                    if (r != null && r instanceof Boolean && ((Boolean)r) == false) {
                        return;
                    }
                }
            }
            catch(Exception e) {}
            // The id is an Integer from getId and is appended without quoting.
            query.where(new StringBuilder("id=").append(id).toString());
            if (cascade) {
                query.cascade();
            }
            engine.executeAction(query.getQuery(engine.getSettings().logSQLQuery()));
        }
    }
    /**
     * Runs the same query as _all with a single-row limit and returns null when no row matches.
     * The result is the new record built from the row, not this one.
     */
    private T _first() 
            throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException {
        if (engine == null) {
            throw new ActiveRecordPanicException("No engine defined. Unable to do database request!");
        }
        ARQuery query = prepareARQuery();
        // Any limit from the chain was already added in prepareARQuery; this call asks for one
        // row.
        query.addLimit(1);
        String q = query.getQuery();
        HashMap<String, Object> data = engine.fetchOne(q);
        if (data != null) {
            ARDatabaseAssociation assoc = new ARDatabaseAssociation(this);
            //@TODO Needs optimisation!
            if (this.request_relations_fields != null) {
                // Walks the requested relation fields of this query record, not of the returned
                // one, and asks any Array value among them to load its relations.
                LinkedHashMap<String, Column> columns = instance.getDispatcher().getColumnInfo();
                for (String f: this.request_relations_fields) {
                    if (columns.containsKey(f)) {
                        Object value = get(f);
                        if (value instanceof Array) {
                            ((Array<?>)value).requestInnerRelations(this.request_relations_fields);
                        }
                    }
                }
            }
            return (T)assoc.getObject(data);
        }
        return null;
    }
    /**
     * Reads the public id field and returns null when the field is absent or null. A value that is
     * not an Integer throws ClassCastException in the cast, which is caught and reported as null.
     */
    public Integer getId() {
        Object i = get("id");
        try {
            if (i == null ) {
                return null;
            }
            else {
                return (Integer)i;
            }
        }
        catch(Exception e) {
            return null;
        }
    }
    /**
     * Sets ID.
     * @param id - can be null
     * @return Object
     * @throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException
     */
    public T setId(Integer id) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        // Goes through column conversion; when id is a column, the converted value is written to
        // both the field and current_values, so hasChanged("id") is false afterwards.
        setFieldValueUsingReflection("id", id, true);
        return (T)this;
    }
    /**
     * Looks up a public field on the subclass by name. Any failure, such as an unknown name, gives
     * null, so callers cannot tell an absent field from a null value.
     */
    public Object get(String key) {
        try {
            Field field = _class.getField(key);
            return field.get(this);
        }
        catch(Exception e) {
            return null;
        }
    }
    /**
     * Runs a public no-argument onSave hook when present, ignoring its absence and any exception
     * it throws. It then inserts when the id is null and otherwise updates by that id.
     */
    public void save()
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, InvalidDatabaseCastException, SQLException {

        try {
            Method method = _class.getMethod("onSave");
            if (method != null) {
                method.invoke(this);
            }
        }
        catch(Exception e) {}

        Integer id = getId();
        if (id == null) {
            insert();
        }
        else {
            update(id);
        }
        // what is saved is what the next update compares with
        if (current_values != null) {
            for (String field_name: dispatcher.getColumnInfo().keySet()) {
                current_values.put(field_name, get(field_name));
            }
        }
    }
    /**
     * Acts only when the id is null. It builds an equality criteria from each non-null field,
     * using a record's id and skipping Array values, and adopts the id of a matching row instead
     * of inserting; with no match it inserts. No hook runs, and a record that already has an id is
     * not updated. When every field is null the criteria is null, so the first row of the table is
     * adopted.
     */
    public void saveUnique() 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, InvalidDatabaseCastException, SQLException, ClassNotFoundException {
        Integer id = getId();
        if (id == null) {

            LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
            Criteria criteria = null;
            for (String field_name: fields.keySet()) {
                Object object_value = get(field_name);
                if (object_value == null) {
                    continue;
                }

                Object v = null;
                
                if (object_value instanceof ActiveRecord<?>) {
                    ActiveRecord<?> inst = (ActiveRecord<?>)object_value;
                    v = inst.getId();
                }
                else if (object_value instanceof Array) {
                    continue;
                }
                else {
                    v = object_value;
                }
                if (v==null) {
                    continue;
                }
                if (criteria == null) {
                    criteria = new Criteria(field_name, v, Criteria.EQUAL);
                }
                else {
                    criteria.and(field_name, v, Criteria.EQUAL);
                }
            }
            // Runs on this record itself, so the criteria built above replaces any criteria it
            // held before.
            ActiveRecord<T> crecord = (ActiveRecord<T>)find(criteria).first();
            if (crecord != null) {
                setId(crecord.getId());
            }
            else {
                insert();
            }
        }
    }

    /**
     * Gathers the non-null column values, turning records into their id and skipping Array values
     * and id-less records. Each value is wrapped by its column and the engine into SQL text keyed
     * by the wrapped column name. One INSERT then runs and returns the generated id. With no value
     * to write nothing executes and the id stays null.
     */
    private void insert()
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, InvalidDatabaseCastException, SQLException {

        if (engine == null) {
            throw new ActiveRecordPanicException("No engine defined. Unable to do database request!");
        }

        LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
        HashMap<String, String> insert_fields = new HashMap<String, String>();

        for (String field_name: fields.keySet()) {
            Column column = fields.get(field_name);
            Object object_value = get(field_name);
            if (object_value == null) {
                continue;
            }
            Object v = null;
            //@TODO Needs optimization
            if (object_value instanceof ActiveRecord<?>) {
                ActiveRecord<?> inst = (ActiveRecord<?>)object_value;
                v = inst.getId();
            }
            else if (!(object_value instanceof Array)) {
                v = object_value;
            }
            if (v != null) {
                insert_fields.put(
                    engine.wrapVariable(column.getName()),
                    engine.getDependencyObject(column.wrapDatabaseSyntax(v)).toString()
                );
            }
        }

        if (insert_fields.size() > 0) {

            SQLQuery query = new SQLQuery();
            query.insert(engine.wrapVariable(instance.getTableName()), insert_fields);
            // The returned id is stored via setId, which also records it in current_values.
            Integer new_id = engine.executeInsertReturningId(query.getQuery(engine.getSettings().logSQLQuery()), instance.getTableName(), "id");
            if (new_id != null) {
                setId(new_id);
            }
        }
    }
    /**
     * Copies only non-null values.
     */
    public void updateFields(ActiveRecord<?> object) 
            throws IllegalArgumentException, SecurityException, InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, IllegalAccessException, NoSuchFieldException {
        updateFields(object, false);
    }
    /**
     * Copies each column of the other record, by its field name, into the same-named public field
     * of this class; with accept_nulls, nulls overwrite too. The fields are set directly, so
     * current_values is untouched and a later update sees differing copies as changes. A field
     * name that this class lacks throws NoSuchFieldException.
     */
    public void updateFields(ActiveRecord<?> object, Boolean accept_nulls) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        LinkedHashMap<String, Column> columns = object.getActiveRecordDispatcher().getColumnInfo();
        for (String colname : columns.keySet()) {
            Column col = columns.get(colname);
            Object target_value = object.get(col.getFieldName());
            if (target_value != null || accept_nulls) {
                if (accept_nulls) {
                    _class.getField(col.getFieldName()).set(this, target_value);
                }
                else {
                    if (target_value != null) {
                        _class.getField(col.getFieldName()).set(this, target_value);
                    }
                }
            }
        }
    }

    /**
     * Builds an UPDATE of only the changed columns. Record values compare by id with the snapshot,
     * Array values are skipped, plain values use equals, and a field now null whose snapshot had a
     * value becomes DBNullValue. When nothing changed, no statement is executed.
     */
    @SuppressWarnings("unchecked")
    private void update(Integer id)
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, InvalidDatabaseCastException, SQLException {

        if (engine == null) {
            throw new ActiveRecordPanicException("No engine defined. Unable to do database request!");
        }

        LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
        LinkedHashMap<Column, Object> update_fields = new LinkedHashMap<Column, Object>();
        for (String field_name: fields.keySet()) {
            Column column = fields.get(field_name);
            Object actual_value = get(field_name);
            Object old_value = current_values == null ? null : current_values.get(field_name);

            if (actual_value instanceof ActiveRecord<?>) {
                // Example: the snapshot holds a record with id 4 and the field now holds one with
                // id 7, so the column is set to 7; if both have id 4, nothing is written. A
                // snapshot value that is not a record throws ClassCastException here.
                ActiveRecord<?> ar_old_instance = (ActiveRecord<?>)old_value;
                ActiveRecord<?> ar_new_instance = (ActiveRecord<?>)actual_value;
                // A referenced record that has no id is left out rather than written.
                if (ar_new_instance.getId() == null) {
                    continue;
                }
                if (ar_old_instance == null && ar_new_instance.getId() != null)  {
                    update_fields.put(column, ar_new_instance.getId());
                }
                else if (!ar_new_instance.getId().equals(ar_old_instance.getId())) {
                    update_fields.put(column, ar_new_instance.getId());
                }
            }
            else if (actual_value instanceof Array) {
                continue;
            }
            else {
                if (actual_value != null) {
                    if (!actual_value.equals(old_value)) {
                        update_fields.put(column, actual_value);
                    }
                }
                else {
                    // A cleared value produces an explicit NULL only when the snapshot had a
                    // value; with no snapshot, nulls are never written.
                    if (actual_value == null && old_value != null) {
                        update_fields.put(column, new DBNullValue());
                    }
                }
            }
        }

        if (update_fields.size() == 0) {
            return;
        }

        SQLQuery query = new SQLQuery();
        Map<String, String> values = new HashMap<String, String>();
        for (Column column : update_fields.keySet()) {
            String field = column.getName();
            Object value = update_fields.get(column);
            String correct_value;
            // Value objects such as DBNullValue supply literal SQL text; other values go through
            // the column's syntax wrapping and the engine.
            if (value instanceof Value) {
                correct_value = ((Value)value).getValue();
            }
            else {
                correct_value = engine.getDependencyObject(column.wrapDatabaseSyntax(value)).toString();
            }
            values.put(
                engine.wrapVariable(field),
                correct_value
            );
        }

        query.update(engine.wrapVariable(instance.getTableName()), values);
        // The id is the one read in save, appended without quoting.
        query.where(new StringBuilder(engine.wrapVariable("id")).append(" = ").append(id).toString());

        if (cascade) {
            query.cascade();
        }
        engine.executeAction(query.getQuery(engine.getSettings().logSQLQuery()));
    }
    /**
     * Sets a column field and stores the same value in current_values, so update and hasChanged
     * see that field as unchanged. With with_column_info, a database value is first converted by
     * its column. Names that are not columns are ignored, and the snapshot map is created even
     * then. Any reflective or conversion error is printed and rethrown as
     * ActiveRecordPanicException.
     */
    public void setFieldValueUsingReflection(
            String field_name,
            Object value,
            Boolean with_column_info
    )
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        if (current_values == null) {
            current_values = new HashMap<String, Object>();
        }
        LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
        try {
            if (fields.containsKey(field_name)) {
                Column col = fields.get(field_name);
                Field field = _class.getField(field_name);
                if (with_column_info) {
                    Object v = col.getObjectFromDatabase(value);
                    field.set(this, v);
                    current_values.put(field_name, v);
                }
                else {
                    field.set(this, value);
                    current_values.put(field_name, value);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new ActiveRecordPanicException("Faild to initiate field!");
        }
    }
    /**
     * Converts a raw value through its column. When the field's type has ActiveRecord as its
     * direct superclass, the value becomes a new instance of that type holding only the id parsed
     * from the value's text. Example: "12" gives a new record with id 12, and null gives null.
     * Unlike setFieldValueUsingReflection, current_values is not touched; a parse or instantiation
     * error becomes ActiveRecordPanicException.
     */
    public void setValue(
            String field,
            Object value
    )
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
        try {
            if (fields.containsKey(field)) {
                Column col = fields.get(field);
                Field field_ = _class.getField(field);
                Object v = col.getObjectFromDatabase(value);
                if (field_.getType().getSuperclass()!=null && field_.getType().getSuperclass().equals(ActiveRecord.class)) {
                    ActiveRecord<?> ar_v = null;
                    if (value != null) {
                        ar_v = (ActiveRecord<?>)field_.getType().newInstance();
                        ar_v.setId(Integer.parseInt(value.toString()));
                    }
                    v = ar_v;
                }
                field_.set(this, v);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new ActiveRecordPanicException("Faild to initiate field!");
        }
    }
    /**
     * Assigns without conversion and without updating the snapshot, so the field reads as changed;
     * errors are printed and swallowed.
     */
    public void setNewFieldValue(String field_name, Object value) 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        LinkedHashMap<String, Column> fields = dispatcher.getColumnInfo();
        if (fields.containsKey(field_name)) {
            try {
                Field field = _class.getField(field_name);
                field.set(this, value);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    public ActiveRecord<T> min(ActiveRecord<?> rec, String field) {
        return this;
    }
    public ActiveRecord<T> max(ActiveRecord<?> rec, String field) {
        return this;
    }
    public ActiveRecord<T> sum(ActiveRecord<?> rec, String field) {
        return this;
    }
    /**
     * Keyed by getter, so a second expression for the same getter replaces the first.
     */
    public ActiveRecord<T> addExpression(String expr, String getter) {
        if (expression_list == null) {
            expression_list = new HashMap<String, String>();
        }
        expression_list.put(getter, expr);
        return this;
    }
    /**
     * Null is ignored and the current list kept; otherwise the given map itself becomes the list.
     */
    public ActiveRecord<T> setExpressionList(HashMap<String, String> expr) {
        if (expr != null) {
            this.expression_list = expr;
        }
        return this;
    }
    /**
     * Reports true when there is no snapshot or no entry for the field; otherwise it compares the
     * old and current values, reducing records to their ids. Example: a snapshot record with id 5
     * and a field record with id 5 give false, and so do a null snapshot value and a null field.
     */
    public Boolean hasChanged(String field) {

        if (current_values == null) {
            return true;
        }

        if (!current_values.containsKey(field)) {
            return true;
        }

        Object old_value = current_values.get(field);
        if (old_value instanceof ActiveRecord<?>) {
            old_value = ((ActiveRecord<?>)old_value).getId();
        }
        Object value = get(field);
        if (value instanceof ActiveRecord<?>) {
            value = ((ActiveRecord<?>)value).getId();
        }

        if (old_value == null ? value == null : old_value.equals(value)) {
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Builds an ARQuery with the extra argument "1" and only the criteria, ignoring orders, limit,
     * groups and having. It reads the "count" key of the single returned row, and a row without
     * that key gives 0.
     */
    public Integer count() 
            throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException, ClassNotFoundException, InvalidDatabaseCastException, SQLException {
        ARQuery query = new ARQuery(this, "1");
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        HashMap<String, Object> data = engine.fetchOne(query.getQuery());
        if (data.containsKey("count")) {
            return Integer.parseInt(data.get("count").toString());
        }
        return 0;
    }
    /**
     * Counts with the current criteria, hands the total to the paginator, then sets limit and
     * offset from its page. Example: limit 20 and page 3 give offset (3 - 1) * 20 = 40.
     */
    public ActiveRecord<T> paginate(quadavia.activerecord.paginator.QuadaviaPaginator paginator) throws Exception {
        paginator.setCount(this.count());
        this.paginator = paginator;
        return this.limit(this.paginator.getLimit()).offset((this.paginator.getPage() - 1)*this.paginator.getLimit());
    }
    /**
     * @return QuadaviaPaginator
     */
    public quadavia.activerecord.paginator.QuadaviaPaginator getActiveRecordPaginator() {
        return this.paginator;
    }
    protected Criteria relation_criteria = null;
    /**
     * When non-null, serialize keeps only these field names, and _all passes the list to the
     * result Array.
     */
    protected ArrayList<String> filter_fields;
    public ActiveRecord<T> setRelationCriteria(Criteria criteria) {
        this.relation_criteria = criteria;
        return this;
    }
    /**
     * Replaces any existing filter list with the given one.
     */
    public ActiveRecord<?> setArrayListFieldFilter(ArrayList<String> data) {
        this.filter_fields = data;
        return this;
    }
    /**
     * Adds to any existing list, keeping duplicates.
     */
    public ActiveRecord<?> setFilter(String ... fields) {
        if (this.filter_fields == null) {
            this.filter_fields = new ArrayList<String>();
        }
        for (String f: fields) {
            this.filter_fields.add(f);
        }
        return this;
    }
    /**
     * Maps column field names to values, reducing records to their id and leaving out one-to-many
     * and many-to-many columns. With a filter list set, only the listed fields are included.
     */
    public HashMap<String, Object> serialize() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {

        HashMap<String, Object> result = new HashMap<String, Object>();
        LinkedHashMap<String, Column> data = this.dispatcher.getColumnInfo();
        for (String colname: data.keySet()) {

            Column col = data.get(colname);
            Object value = get(col.getFieldName());
            if (value instanceof ActiveRecord<?>) {
                value = ((ActiveRecord<?>)value).getId();
            }

            if (col.getOne2ManyRelation() != null || col.getMany2ManyRelation() != null) {
                continue;
            }

            if (this.filter_fields != null) {
                if (this.filter_fields.contains(col.getFieldName())) {
                    result.put(col.getFieldName(), value);
                }
                continue;
            }
            result.put(col.getFieldName(), value);
        }
        return result;
    }
    /**
     * Works like serialize, but a record value is replaced by that record's own serialize map, one
     * level deep, and this record's filter list is not applied.
     */
    public HashMap<String, Object> deepSerialize() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        LinkedHashMap<String, Column> data = this.dispatcher.getColumnInfo();
        for (String colname: data.keySet()) {
            Column col = data.get(colname);
            Object value = get(col.getFieldName());
            if (value instanceof ActiveRecord<?>) {
                value = ((ActiveRecord<?>)value).serialize();
            }
            if (col.getOne2ManyRelation() != null || col.getMany2ManyRelation() != null) {
                continue;
            }
            result.put(col.getFieldName(), value);
        }
        return result;
    }
    /**
     * Lists the public fields declared directly on the runtime class, one per line as name=value,
     * wrapped in pre tags; inherited fields are left out. Object's class-and-hash text is
     * prepended unless the runtime class is ActiveRecord itself. Access errors are printed and the
     * value is skipped.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        /**
         * @TODO: move everything into one
         */
        if (this.getClass().getSuperclass() != Object.class) {
            b.append(super.toString());
        }
        for (Field field: this.getClass().getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                b.append(new StringBuilder("\n").append(field.getName()).toString());
                b.append("=");
                try {
                    b.append(field.get(this));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return new StringBuilder("<pre>").append(b.toString()).append("</pre>").toString();
    }
    /**
     * Return all public fields of simple types as HashMap
     */
    public HashMap<String, Object> getHashMap() throws IllegalArgumentException, IllegalAccessException {
        // Reads only fields declared on the runtime class itself, and only those whose type is
        // exactly Float, Integer, String, Boolean or Date; primitives and subclasses of these
        // types are left out.
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (Field field: this.getClass().getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                if (
                    field.getType() == Float.class ||
                    field.getType() == Integer.class ||
                    field.getType() == String.class ||
                    field.getType() == Boolean.class ||
                    field.getType() == Date.class
                ) {
                    result.put(field.getName(), field.get(this));
                }
            }
        }
        return result;
    }
}
