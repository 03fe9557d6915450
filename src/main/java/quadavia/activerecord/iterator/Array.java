/*
 * Holds the related records behind one relation field of an owning record and loads them from the
 * database the first time they are read. Iteration, size and the list getters call iterator(),
 * which runs the one-to-many or many-to-many finder once and then serves the cached list. When the
 * owner was itself loaded through a parent Array holding several records, the finders fetch the
 * relation for all of them in one query and hand each sibling's field its share. add and remove
 * only queue ids in new_ids and remove_ids; save writes those to the many-to-many link table and
 * clears them.
 */
package quadavia.activerecord.iterator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.RandomAccess;
import java.util.Vector;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.column.IntegerColumn;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.criteria.Field;
import quadavia.activerecord.designer.ReferenceDesigner;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.instance.ARDatabaseAssociation;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.instance.CreateARInstance;
import quadavia.activerecord.query.ARQuery;
import quadavia.activerecord.query.SQLQuery;
import quadavia.activerecord.relation.Many2ManyRelation;
import quadavia.activerecord.relation.One2ManyRelation;
import quadavia.activerecord.relation.Reference;
import quadavia.activerecord.sqlobject.ARGroup;
import quadavia.activerecord.sqlobject.AROrder;

public class Array<T extends Object> implements Iterator<T>, Iterable<T>, Cloneable, RandomAccess, Serializable {

	private static final long serialVersionUID = 1L;
	protected ArrayList<T> list = new ArrayList<T>();
	/**
	 * The owning record whose relation this array represents; its id drives every query and save.
	 */
	public ActiveRecord<?> record;
	/**
	 * Ids queued by add for insertion into the link table; it also holds the ids of records added
	 * to the list, which the batch finders read as the set of loaded ids.
	 */
	public Vector<Integer> new_ids;
	/**
	 * Ids queued by remove for deletion from the link table; the in-memory list is not changed by
	 * them.
	 */
	public Vector<Integer> remove_ids;
	protected One2ManyRelation one2many_relation;
	protected Many2ManyRelation many2many_relation;
	protected String field_name;
	
	public Array(ActiveRecord<?> record) {
		this.record = record;
	}
	
	/**
	 * Once true, iterator() stops querying and returns the list as it stands, even if it is empty.
	 */
	protected Boolean already_recieved_data = false;
	
	protected void setAlreadyRecievedData() {
		this.already_recieved_data = true;
	}
	
	protected Boolean alreadyRecievedData() {
		return this.already_recieved_data;
	}
	
	public void setName(String name) {
		field_name = name;
	}
	
	protected Vector<String> request_many_relation_fields;
	public void requestInnerRelations(Vector<String> fields) {
		request_many_relation_fields = fields;
	}
	
	public String getName() {
		return field_name;
	}
	
	public void setArrayList(ArrayList<T> l) {
		list = l;
	}
	
	/**
	 * Calls iterator() first so the returned list already holds the loaded relation.
	 */
	public ArrayList<T> getArrayList() {
		this.iterator();
		return list;
	}
	
	/**
	 * Only records with a non-null id contribute, so unsaved members added with add(T...) are left
	 * out.
	 */
	public Vector<Integer> getResultIdList() {
		this.iterator();
		Vector<Integer> data = new Vector<Integer>();
		if(list.size() > 0) {
			for(Iterator<T> itr = list.iterator(); itr.hasNext(); ) {
				ActiveRecord<?> r = (ActiveRecord<?>) itr.next();
				if(r.getId() != null) {
					data.add(r.getId());
				}
			}
			
			return data;
		}
		
		return data;
	}
	
	public ArrayList<HashMap<String, Object>> serialize() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String,Object>>();
		// The filter, when set, is pushed into each record before it serializes.
		for(Iterator<T> itr = getIterator(); itr.hasNext();) {
			ActiveRecord<?> ar = (ActiveRecord<?>) itr.next();
			if(filter_fields != null) {
				ar.setArrayListFieldFilter(filter_fields);
			}
			result.add(ar.serialize());
		}
		return result;
	}

	protected ArrayList<String> filter_fields;
	public void setFilter(ArrayList<String> data) {
		filter_fields = data;
	}
	
	public ArrayList<HashMap<String, Object>> deepSerialize() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String,Object>>();
		for(Iterator<T> itr = getIterator(); itr.hasNext();) {
			result.add(((ActiveRecord<?>) itr.next()).deepSerialize());
		}
		return result;
	}
	
	/**
	 * Set by setEachField so that save() also saves every member record, not only the link
	 * changes.
	 */
	protected Boolean each_field_were_set = false;
	public void setEachField(String field, Object value) {
		// Forces loading so the value is applied to the fetched records rather than an empty list.
		this.iterator();
		for(T record: list) {
			ActiveRecord<?> ar = (ActiveRecord<?>) record;
			try {
				ar.setNewFieldValue(field, value);
			} catch (InvalidColumnAnnotation e) {
				e.printStackTrace();
			} catch (InvalidColumnClassType e) {
				e.printStackTrace();
			} catch (ActiveRecordPanicException e) {
				e.printStackTrace();
			}
		}
		
		each_field_were_set = true;
	}
	
	public Vector<Integer> getIDList() {
		return new_ids;
	}
	
	// the position of hasNext() and next(); a finished pass starts again
	protected transient Iterator<T> cursor;
	
	/**
	 * When the pass is exhausted the cursor is cleared, so the next hasNext() starts a fresh pass
	 * over the list.
	 */
	public boolean hasNext() {
		if(cursor == null) {
			cursor = iterator();
		}
		if(cursor.hasNext()) {
			return true;
		}
		cursor = null;
		return false;
	}
	
	public T firstElement() {
		this.getIterator();
		if(list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Marks this array as the owner record's parent iterator, which later finders detect through
	 * __lazy or the parent check to switch to batch loading.
	 */
	protected void __selfLazy() {
		this.record.setParentIterator(this);
	}
	
	/**
	 * Borrows the parent iterator's record list and id list so a many-to-many load can cover all
	 * sibling records at once; returns false when the owner has no parent.
	 */
	protected Boolean __lazy() {
		Array<?> parent_itr = this.record.getParentIterator();
		if(parent_itr != null) {
			list = (ArrayList<T>) parent_itr.getArrayList();
			new_ids = parent_itr.getIDList();
			return true;
		}
		
		return false;
	}
	
	protected Properties properties;
	public Array<?> addProperties(Properties properties) {
		this.properties = properties;
		return this;
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Brings the relation to exactly the given ids: old ids [1, 2] and new [2, 3] queue 1 for
	 * removal and 3 for insertion; a null argument changes nothing.
	 */
	public void merge(Vector<Integer> new_list) {
		if(new_list != null) {
			// Reading the current ids triggers loading, so the comparison uses the stored
			// relation.
			Vector<Integer> old_list = this.getResultIdList();
			for(Iterator<Integer> ki = old_list.iterator(); ki.hasNext(); ) {
				Integer old_id = ki.next();
				if(new_list.contains(old_id) == false) {
					this.remove(new Integer[]{old_id});
				}
			}
			
			for(Iterator<Integer> ki2 = new_list.iterator(); ki2.hasNext(); ) {
				Integer new_id = ki2.next();
				if(old_list.contains(new_id) == false) {
					this.add(new Integer[]{new_id});
				}
			}
			
		}
	}
	
	/**
	 * Loads the records of the referenced class whose key column points at the owner, either for
	 * this owner alone or for all owners under the same parent iterator.
	 */
	public void one2ManyReferenceFinder(One2ManyRelation one2many) 
			throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException 
	{
		
		String field_key = one2many.getKey();
		
		// Record ID
		Object supposed_id = this.record.get("id");
		// A target key replaces the owner's id with a column reference, so the match compares the
		// key against that column instead of a literal id.
		if(one2many.getTargetKey() != null) {
			supposed_id = new Field(one2many.getTargetKey());
		}
		one2many.getAdditionSQL();
		
		
		Boolean find_all = false;
		Criteria criteria = new Criteria(field_key, supposed_id, Criteria.EQUAL);
		Array<?> parent_iterator = this.record.getParentIterator();
		// With more than one sibling id the query switches to IN over all of them and the results
		// are split per owner below.
		if(parent_iterator != null && parent_iterator.getIDList().size() > 1) {
			criteria = new Criteria(field_key, parent_iterator.getIDList(), Criteria.IN);
			find_all = true;
		}
		
		// Get referenced class
		Class<? extends ActiveRecord<?>> referenced_class = (Class<? extends ActiveRecord<?>>)one2many.getActiveRecordClass();
		ActiveRecord<?> active_record_instance = CreateARInstance.init(referenced_class, this.record.getEngine());
		
		// Check whether properties are set
		if(getProperties() != null) {
			
			if(getProperties().getCriteria() != null) {
				criteria.and(getProperties().getCriteria());
			}
			
			if(getProperties().getGroup().size() > 0) {
				for(ARGroup group: getProperties().getGroup()) {
					active_record_instance.group(group);
				}
			}
			
			if(getProperties().getOrder().size() > 0) {
				for(AROrder order: getProperties().getOrder()) {
					active_record_instance.order(order);
				}
			}
			
			if(getProperties().getExpressionList() != null) {
				active_record_instance.setExpressionList(getProperties().getExpressionList());
			}
			
		}
		
		active_record_instance.find(criteria);
		Array<T> res = (Array<T>) active_record_instance.find(criteria).all();
			
		if(find_all) {
			LinkedHashMap<Object, Array<T>> found_key_set = new LinkedHashMap<Object, Array<T>>();
			for(T o: res) {
				
				ActiveRecord<T> ar = (ActiveRecord<T>) o;
				// Each result's key column holds the referenced owner record, and its id groups
				// the rows: siblings 3 and 7 with rows keyed 3, 3, 7 yield a group of two for 3
				// and one for 7.
				Object uniq_key = ((ActiveRecord<?>) ar.get(field_key)).getId();
				if(found_key_set.containsKey(uniq_key) == false) {
					Array<T> n_array = new Array<T>(ar);
					found_key_set.put(uniq_key, n_array);
				}
				found_key_set.get(uniq_key).add(o);
			}
			
			// Each sibling's field of the same name is marked received, with its group or with an
			// empty list, so no later access repeats the query.
			for(Object ar: parent_iterator) {
				ActiveRecord<?> a = (ActiveRecord<?>) ar;
				Array target_array_field = (Array) a.get(this.getName());
				
				if(found_key_set.containsKey(a.getId())) {
					Array needed_array = found_key_set.get(a.getId());
					target_array_field.setAlreadyRecievedData();
					target_array_field.setArrayList(needed_array.getArrayList());
				}
				else {
					// Empty array, but received
					target_array_field.setAlreadyRecievedData();
				}
			}
			
			// In batch mode this array's own list is not filled here; the owner's field is reached
			// through the sibling loop above.
			this.setAlreadyRecievedData();
			this.__selfLazy();
			return;
		}
		
		this.setArrayList(res.getArrayList());
		this.setAlreadyRecievedData();
	}
	
	/**
	 * Loads target records through the link table; with find_all, the rows are spread over every
	 * record in the list instead of being stored here.
	 */
	public void many2ManyReferenceFinder(Many2ManyRelation many2many, Boolean find_all) 
			throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException 
	{
		Class<? extends ActiveRecord<?>> 
			link_class_ = many2many.getLinkedActiveRecordClass(),
			target_class_ = many2many.getMainActiveRecordClass();
		
		String 
			field_key = many2many.getKey(),
			search_key = many2many.getSearchKey();
		
		if(this.__lazy() == true) {
			find_all = true;
		}
		
		Object supposed_id;
		Criteria.types ref_criteria;
		// Batch mode with a non-empty list matches the link key against all loaded ids; otherwise
		// only the owner's id is matched.
		if(find_all && list.size() > 0) {
			supposed_id = new_ids;
			ref_criteria = Criteria.IN;
		}
		else {
			supposed_id = record.get("id");
			ref_criteria = Criteria.EQUAL;
		}
		
		ActiveRecord<?> link = CreateARInstance.init(link_class_, record.getEngine());
		ActiveRecord<?> target = CreateARInstance.init(target_class_, record.getEngine());
		
		// The query runs on the link class with the target class joined through the search key,
		// and ReferenceDesigner adds the target's own references.
		ARQuery ar_query = new ARQuery(link, true);
		Reference reference = new Reference();
		reference.setActiveRecordClass((Class<? extends ActiveRecord<?>>)target.getClass());
		reference.setKey(search_key);
		
		Column column = new IntegerColumn();
		column.setReference(reference);
		
		ar_query.addMainSelectedReference(column);
		ar_query.setRecord(target);
		ReferenceDesigner designer = new ReferenceDesigner(target, ar_query);
		designer.addRelatedRefs();
		
		Criteria criteria = new Criteria(
			link_class_.getSimpleName()+"."+field_key, supposed_id, ref_criteria
		);
		
		ar_query.addCriteria(criteria);
		
		// Check the property list
		if(this.getProperties() != null) {
			if(this.getProperties().getCriteria() != null) {
				ar_query.addCriteria(this.getProperties().getCriteria());
			}
			
			if(this.getProperties().getGroup().size() > 0) {
				ar_query.addGroups(this.getProperties().getGroup());				
			}
			
			if(this.getProperties().getOrder().size() > 0) {
				ar_query.addOrders(this.getProperties().getOrder());
			}
		}
		
		String q = ar_query.getQuery();
		Vector<HashMap<String,Object>> data = record.getEngine().fetchAll(q);
		
		LinkedHashMap<Object, Array<T>> found_key_set = new LinkedHashMap<Object, Array<T>>();
		
		// Each row carries the link key under this prefixed alias, which tells which owner the row
		// belongs to; rows without it are skipped.
		String rfnsd_key = "rfnsd_"+field_key;
		for(HashMap<String,Object> m: data) {
			ActiveRecord<?> new_target = CreateARInstance.init(target_class_, record.getEngine());
			ARDatabaseAssociation assoc = new ARDatabaseAssociation(new_target);
			if(m.containsKey(rfnsd_key)) {
				Object rfnsd_id = Integer.valueOf(m.get(rfnsd_key).toString());
				if(found_key_set.containsKey(rfnsd_id) == false) {
					found_key_set.put(rfnsd_id, new Array<T>(new_target));
				}
				
				T o = (T) assoc.getObject(m);
				Array<T> array = found_key_set.get(rfnsd_id);
				
				((ActiveRecord<?>) o).setParentIterator(array);
				found_key_set.get(rfnsd_id).add(o);
			}
		}
		
		// Single mode appends all groups to this list in the order their keys first appeared.
		if(find_all == false) {
			for(Object assoc_id: found_key_set.keySet()) {
				for(T o: found_key_set.get(assoc_id)) {
					list.add(o);
				}
			}
			this.setAlreadyRecievedData();
			return;
		}
		
		for(T object: list) {
			ActiveRecord<T> rec = (ActiveRecord<T>) object;
			// In batch mode each record's relation field gets its own group, or an empty list when
			// no link rows matched its id, and is marked received.
			Array<T> target_array = (Array<T>) rec.get(many2many.getFieldName());
			Integer target_id = rec.getId();
			
			if(found_key_set.containsKey(target_id) == true) {
				target_array.setArrayList(found_key_set.get(target_id).getArrayList());
			}
			else {
				target_array.setArrayList(new ArrayList<T>());
			}
			
			target_array.setAlreadyRecievedData();
			rec.setParentIterator(this);
		}
		this.setAlreadyRecievedData();
	}
	
	/**
	 * A record already in memory counts at once; otherwise, for many-to-many only, the link table
	 * is queried, and true needs exactly one matching row.
	 */
	public boolean contains(T object) throws SQLException {
		if(list.contains(object) == true) {
			return true;
		}
		
		Many2ManyRelation many2many = this.getMany2ManyRelation();
		if(many2many == null) {
			return false;
		}
		
		ActiveRecord<T> ar = (ActiveRecord<T>) object;
		Integer id = ar.getId();
		// Without both ids there is no link row to look for, so the answer is false.
		if(id == null) {
			return false;
		}
		
		Integer current_id = this.record.getId();
		if(current_id == null) {
			return false;
		}

		ActiveRecord<?> relation_model = CreateARInstance.init(
			many2many.getLinkedActiveRecordClass(), record.getEngine()
		);
		
		if(relation_model == null) {
			return false;
		}
		
		// Check the relation in the database
		SQLQuery query = new SQLQuery();
		query.addField2Select("count(1) as num");
		query.select();
		query.from
		(
			record.getEngine().wrapVariable(relation_model.getActiveRecordInstance().getTableName())
		);

		// The ids are Integers, so the condition text holds only digits, e.g. key = 5 AND search
		// key = 9.
		query.where(many2many.getKey()+" = "+current_id+" AND "+many2many.getSearchKey()+" = "+id);
		HashMap<String, Object> result = record.getEngine().fetchOne(query.getQuery(false));
		if(result == null || result.containsKey("num") == false) {
			return false;
		}
		
		Integer count = Integer.parseInt(result.get("num").toString());
		if(count.equals(1)) {
			return true;
		}
		
		return false;
	}
	
	
	// Adds AR records to the array; their ids are inserted into the
	// many2many relation table on save()
	
	public void add(T... list) {
		// Records without an id are still appended to the list but are not queued for the link
		// table; duplicate ids are queued once.
		for(T object: list) {
			ActiveRecord<T> ar = (ActiveRecord<T>) object;
			Integer id = ar.getId();
			
			if(id != null) {
				if(new_ids == null) {
					new_ids = new Vector<Integer>();
				}
				
				// Does this ID exist already?
				if(new_ids.contains(id) == false) {
					new_ids.add(id);
				}
			}
			
			this.list.add(object);
		}
	}
	
	public void add(Array<T> list) {
		for(T object: list) {
			ActiveRecord<T> ar = (ActiveRecord<T>) object;
			Integer id = ar.getId();
			
			if(id != null) {
				if(new_ids == null) {
					new_ids = new Vector<Integer>();
				}
				
				// Does this ID exist already?
				if(new_ids.contains(id) == false) {
					new_ids.add(id);
				}
			}
			
			this.list.add(object);
		}
	}
	
	/**
	 * Only queues ids for insertion; the list itself is not extended, so the records appear after
	 * reloading.
	 */
	public void add(Integer... ids) {
		for(Integer id: ids) {
			if(new_ids == null) {
				new_ids = new Vector<Integer>();
			}
			
			// Does this ID exist already?
			if(new_ids.contains(id) == false) {
				new_ids.add(id);
			}
		}
	}
	
	
	// Tag for removing
	public void remove(Integer... ids) {
		for(Integer id: ids) {
			if(remove_ids == null) {
				remove_ids = new Vector<Integer>();
			}
			
			// Does this ID exist already?
			if(remove_ids.contains(id) == false) {
				remove_ids.add(id);
			}
		}
	}
	
	/**
	 * Only records with an id are queued; the records stay in the list until it is reloaded.
	 */
	public void remove(T... list) {
		for(T object: list) {
			ActiveRecord<T> ar = (ActiveRecord<T>) object;
			Integer id = ar.getId();
			
			if(id != null) {
				if(remove_ids == null) {
					remove_ids = new Vector<Integer>();
				}
				
				// Does this ID exist already?
				if(remove_ids.contains(id) == false) {
					remove_ids.add(id);
				}
			}
		}
	}
	
	/**
	 * Saves members first when setEachField was used, then writes queued link changes; the link
	 * part needs a saved owner, a many-to-many relation and a creatable link model, and returns
	 * quietly otherwise.
	 */
	public void save() 
		throws SQLException 
	{
		if(each_field_were_set == true) {
			this.iterator();
			System.out.println("Saving started...");
			for(T record: list) {
				ActiveRecord<?> ar = (ActiveRecord<?>) record;
				try {
					ar.save();
				} catch (Exception e) {
					// Non-SQL failures are wrapped so the method keeps its single checked
					// exception.
					throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
				}
			}
		}
		
		Integer current_id = this.record.getId();
		if(current_id == null) {
			return;
		}
		
		Many2ManyRelation many2many = this.getMany2ManyRelation();
		if(many2many == null) {
			return;
		}
		
		ActiveRecord<?> relation_model = CreateARInstance.init(
			many2many.getLinkedActiveRecordClass(), record.getEngine()
		);
			
		if(relation_model == null) {
			return;
		}
		
		String 
		main_key = many2many.getKey(),
		rel_key = many2many.getSearchKey();
		
		if(new_ids != null) {
			Vector<LinkedHashMap<String, String>> values = new Vector<LinkedHashMap<String,String>>();
			
			// One row per queued id: owner 5 with new ids [2, 9] inserts (5, 2) and (5, 9).
			for(Integer new_id: new_ids) {
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put(main_key, current_id.toString());
				data.put(rel_key, new_id.toString());
				values.add(data);
			}
			
			String str = ARQuery.insertManyValues(
				values, 
				record.getEngine(), 
				relation_model.getActiveRecordInstance().getTableName()
			);

			record.getEngine().executeAction(str);
			// Clearing after execution keeps a second save() from inserting the same rows again.
			new_ids = null;
		}
		
		// Deletions run after insertions, so an id queued in both lists ends up without a link
		// row.
		if(remove_ids != null) {
			Vector<LinkedHashMap<String, String>> values = new Vector<LinkedHashMap<String,String>>();
			
			for(Integer remove_id: remove_ids) {
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put(main_key, current_id.toString());
				data.put(rel_key, remove_id.toString());
				values.add(data);
			}
			
			String str = ARQuery.deleteManyValues(
				values, 
				record.getEngine(), 
				relation_model.getActiveRecordInstance().getTableName()
			);
			
			record.getEngine().executeAction(str);
			remove_ids = null;
		}
    }
	
	public Vector<Integer> getIds2BeRemoved() {
		return remove_ids;
	}
	
	public Vector<Integer> getIds2BeInserted() {
		return new_ids;
	}
	
	public void setOne2ManyRelation(One2ManyRelation relation) {
		one2many_relation = relation;
	}
	
	public void setMany2ManyRelation(Many2ManyRelation relation) {
		many2many_relation = relation;
	}
	
	protected Many2ManyRelation getMany2ManyRelation() {
		return many2many_relation;
	}
	
	protected One2ManyRelation getOne2ManyRelation() {
		return one2many_relation;
	}
	
	/**
	 * Triggers loading, so asking the size may run the relation query.
	 */
	public Integer size() {
		this.iterator();
		return list.size();
	}
	
	/**
	 * Shares the cursor with hasNext(); calling next() past the end throws whatever the list
	 * iterator throws.
	 */
	public T next() {
		if(cursor == null) {
			cursor = iterator();
		}
		return cursor.next();
	}
	
	public void remove() {
		
	}
	
 	public Iterator<T> getIterator() {
		return this.iterator();
	}
	
	public Iterator<T> iterator() {
		
		// Are there data already received? A record that is not saved yet has none to receive.
		if(already_recieved_data || record.getId() == null) {
			return list.iterator();
		}
		
		// One To Many Relation
		if(this.getOne2ManyRelation() != null) {
			try {
				this.one2ManyReferenceFinder(this.getOne2ManyRelation());
			} catch (Exception e) {
				// an Iterator throws no checked exception
				throw new RuntimeException(e);
			}
		}
		
		// Many To Many Relation
		else if(this.getMany2ManyRelation() != null) {
			try {
				this.many2ManyReferenceFinder(this.getMany2ManyRelation(), false);
			} catch (Exception e) {
				// an Iterator throws no checked exception
				throw new RuntimeException(e);
			}
		}
		return list.iterator();
	}
	
	/**
	 * Forces batch mode so every record in the list gets its relation filled in one query.
	 */
	protected void requestMany2ManyField(Column column, Many2ManyRelation relation) 
			throws ActiveRecordPanicException, InvalidColumnAnnotation, InvalidColumnClassType, SQLException, ClassNotFoundException, InvalidDatabaseCastException 
	{
		this.many2ManyReferenceFinder(relation, true);
	}
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the list, the id vectors and the
	 * owner record.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
