package quadavia.activerecord.column;

import java.util.Iterator;

import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidDatabaseCastException;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.query.SQLQuery;
import quadavia.activerecord.relation.Many2ManyRelation;
import quadavia.activerecord.relation.One2ManyRelation;
import quadavia.activerecord.relation.One2OneRelation;
import quadavia.activerecord.relation.Reference;
import quadavia.activerecord.type.DataBaseSwitcher;

/**
 * Базовый класс для обработки любых полей таблицы.<br>
 * Является основой для дальнейших полей.
 * 
 *
 */
public abstract class Column {

	// Наименование поля
	protected String name;
	
	// Имя поля Java
	public String field_name;
	
	// Значение по умолчанию
	protected Object default_value;
	
	// Ограничение на длину поля
	protected Integer len;
	
	// Автоинкримент таблицы
	protected Boolean auto_increment = false;
	
	// Первичный ключ
	protected Boolean primary_key = false;
	
	// Признак NOT NULL
	protected Boolean not_null = false;
	
	// Наименование таблицы
	protected String tablename;
	
	// Признак обработки данных
	protected Boolean isSelectable = true;
	
	// Связь One2Many
	protected One2ManyRelation one2many = null;
	
	// Связь Many2Many
	protected Many2ManyRelation many2many = null;

	// Признак глубинной связи
	public Boolean is_deep_relation = false;
	
	// Связь One2One
	protected One2OneRelation one2one;
	
	// Ссылка на связанную таблицу
	protected Reference reference;
	
	/**
	 * Установка имени поля Java.<br>
	 * Это служебное имя, которое показывает какое поле находится с другой стороны
	 * @param name - имя поля
	 */
	public void setFieldName(String name) {
		this.field_name = name;
	}
	
	/**
	 * Выборка имени поля
	 */
	public String getFieldName() {
		return this.field_name;
	}
	
	/**
	 * Подготавливает данное поле для использования в SQL Syntax 
	 * @return DataBaseSwitcher объект представления правил формирования на основе значений в полях.
	 */
	public abstract DataBaseSwitcher getCreateSyntax() throws InvalidActiveRecordDefaultValue;
	
	/**
	 * Обертывает данные в нужный формат записи в Базу данных <br>
	 * @param data - текущее значение поля Java (объекта)
	 * @return DataBaseSwitcher объект представления правил формирования на основе значений в полях БД.
	 * @throws InvalidDatabaseCastException
	 */
	public abstract DataBaseSwitcher wrapDatabaseSyntax(Object data) throws InvalidDatabaseCastException;
	
	/**
	 * Получает на входе тип данных базы данных и преобразовывает его к соответствующему объекту java
	 * @return Object значение для поля Java
	 */
	public abstract Object getObjectFromDatabase(Object data);
	
	/**
	 * Установка связи One2manyRelation
	 * @param one2many
	 */
	public void setOne2manyRelation(One2ManyRelation one2many) {
		this.one2many = one2many;
	}
	
	/**
	 * Установка Флага для указания рельности как внутренней связи
	 */
	public void setDeepRelated() {
		is_deep_relation = true;
	}
	
	/**
	 * Проверяет, установлен ли признак глубинной связи для данного поля
	 * @return Boolean
	 */
	public Boolean isDeepRelated() {
		return is_deep_relation;
	}
	
	/**
	 * Фильтрация полученного значения.<br>
	 * Все итерируемые объекты конкатенируются в одно строковое значение через запятую.
	 */
	protected Object filterObject(Object data){
		// Фильтруем данные по их типам, чтобы следовало их в будущем подготовить к использованию в SQL.
		if (data instanceof Iterable) {
			String res = "";
			Iterator<Object> itr = ((Iterable) data).iterator();
			while(itr.hasNext()) {
				res += itr.next();
				if (itr.hasNext()) {
					res +=",";
				}
			}
			if (!res.equals(""))
				data = res;
		}
		// Если связанная запись, то берем её идентификатор
		if (data instanceof ActiveRecord) {
			data = ((ActiveRecord)data).getId();
		} else if (data instanceof SQLQuery) {
			data = ((SQLQuery)data).getQuery(false);
		}
		return data;
	}
	
	/**
	 * Установка связи Многие ко многим
	 * @param many2many
	 */
	public void setMany2manyRelation(Many2ManyRelation many2many) {
		this.many2many = many2many;
	}
	
	/**
	 * Выборка поля со связью many2many, если такое имеется.
	 * @return Many2ManyRelation
	 */
	public Many2ManyRelation getMany2ManyRelation() {
		return this.many2many;
	}
	
	/**
	 * Выборка поля со связью one2many, если таковая имеется.
	 * @return One2ManyRelation
	 */
	public One2ManyRelation getOne2ManyRelation() {
		return this.one2many;
	}
	
	/**
	 * Установка поля связи с OneToOneRelation
	 * @param obj
	 */
	public void setOne2OneRelation(One2OneRelation obj) {
		this.one2one = obj;
	}
	
	/**
	 * Получение ссылки на объект связи
	 * @return One2OneRelation
	 */
	public One2OneRelation getOne2OneRelation() {
		return this.one2one;
	}
	
	/**
	 * Установка ссылки
	 * @param reference
	 */
	public void setReference(Reference reference) {
		this.reference = reference;
	}
	
	/**
	 * Выборка ссылки
	 * @return Reference
	 */
	public Reference getReference() {
		return this.reference;
	}
	
	/**
	 * Выборка признака первичного ключа
	 * @return boolean
	 */
	public Boolean isPrimaryKey() {
		return this.primary_key;
	}

	/**
	 * Установка возможности данному полю отображаться в запросе выборки.
	 */
	public void setSelectable() {
		isSelectable = true;
	}

	/**
	 * Снятие возможности данному полю отображаться в запросе выборки.
	 */
	public void setUnSelectable() {
		isSelectable = false;
	}

	/**
	 * Опциональное поле для выборки данных
	 * @return Boolean
	 */
	public Boolean isSelectable() {
		return this.isSelectable;
	}
	
	/**
	 * @return Boolean
	 */
	public Boolean isNotNull() {
		return this.not_null;
	}

	/**
	 * Установка поля как NOT NULL
	 */
	public void setNotNull() {
		this.not_null = true;
	}

	/**
	 * Установка признака NOT NULL
	 */
	public void setNotNull(Boolean not_null) {
		this.not_null = not_null;
	}
	
	/**
	 * @return Boolean, принадлежит ли авто-инкремент.
	 */
	public Boolean isAutoIncrement() {
		return this.auto_increment;
	}
	
	/**
	 * Указание таблицы, которой принадлежит колонка
	 * @param tablename - название таблицы БД
	 */
	public Column setTableName(String tablename) {
		this.tablename = tablename;
		return this;
	}
	
	/**
	 * Задание на инкримент данного поля
	 * @return Column
	 */
	public Column setAutoIncrement() {
		this.auto_increment = true;
		return this;
	}
	
	public Column setAutoIncrement(Boolean data) {
		this.auto_increment = data;
		return this;
	}
	
	/**
	 * Указание на первичный ключ.
	 */
	public Column setPrimaryKey() {
		this.primary_key = true;
		return this;
	}
	
	/**
	 * @param data - Наличие первичного ключа на данном поле
	 */
	public Column setPrimaryKey(Boolean data) {
		this.primary_key = data;
		return this;
	}

	
	/**
	 * Установка наименования поля
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Установка предельной длины поля для БД.
	 * @param len
	 */
	public void setLength(Integer len) {
		this.len = len;
	}

	/**
	 * Установка значения по умолчанию для БД
	 * @param value
	 */
	public void setDefaultValue(Object value) {
		this.default_value = value;
	}
	
	/**
	 * Получение наименования поля
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Получение размера поля
	 * @return Integer
	 */
	public Integer getLength() {
		return this.len;
	}

	// Используется ли данное поле для индексации?
	protected Boolean is_indexed = false;
	
	/**
	 * Признак индексации поля
	 */
	public Boolean isIndexed() {
		return this.is_indexed;
	}
	
	/**
	 * Непосредственная установка индексации
	 */
	public void setIndexed() {
		is_indexed = true;
	}
	
	/**
	 * непосредственная установка индексации с выбором состояния.
	 * @param i - значение признака индексации
	 */
	public void setIndexed(Boolean i) {
		is_indexed = i;
	}
	
	/**
	 * Получение значения по умолчанию
	 * @return Object
	 */
	public Object getDefaultValue() {
		return this.default_value;
	}
	
	/**
	 * Генерация первичного ключа
	 */
	public DataBaseSwitcher generatePrimaryKeySyntax() {
		return new DataBaseSwitcher() {

			@Override
			public Object SQLlite() {
				return "PRIMARY KEY (\""+name+"\" ASC)";
			}

			@Override
			public Object PostgreSQL() {
				return "CONSTRAINT \""+tablename+"_pkey\" PRIMARY KEY (\""+name+"\")";
			}

			@Override
			public Object Oracle() {
				return null;
			}

			@Override
			public Object MySQl() {
				return "PRIMARY KEY (`"+name+"`)";
			}

			@Override
			public Object JSQL() {
				return "";
			}
			
		};
	}
	
}
