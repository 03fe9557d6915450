package quadavia.activerecord.criteria;

import quadavia.activerecord.helpers.Path;
import quadavia.activerecord.instance.ActiveRecord;

public class Field {
	
	protected String ar_string_class, ar_string_key;
	protected Class<? extends ActiveRecord<?>> ar_class;
	
	/**
	 * Default construct
	 * <strong>Supported format</strong>: table.field | field
	 * @param field
	 */
	public Field(String field)
	{
		String splits_values[] = field.split("\\.");
		if (splits_values.length == 2)
		{
			this.ar_string_class = splits_values[0];
			this.ar_string_key = splits_values[1];
		}
		else
		{
			this.ar_string_class = splits_values[0];
		}
	}
	
	/**
	 * Getting the last splitted part of the field.
	 * In example <strong>table.field</strong> the key will be <strong>field</strong>
	 */
	public String getKey()
	{
		return this.ar_string_key;
	}
	
	public String getAR()
	{
		return this.ar_string_class;
	}
	
	public Class<? extends ActiveRecord<?>> getActiveRecordClass(ActiveRecord<?> obj) throws ClassNotFoundException
	{
		if (this.getAR() != null)
			return (Class<? extends ActiveRecord<?>>) Class.forName(Path.getRealARPath(obj.getClass()) + this.ar_string_class);
		
		return null;
	}
	

}
