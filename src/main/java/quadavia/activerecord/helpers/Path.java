/*
 * Returns a model class's package prefix with a trailing dot, e.g. a.b.User gives "a.b.", by
 * splitting the canonical name before the simple name.
 */
package quadavia.activerecord.helpers;

import quadavia.activerecord.instance.ActiveRecord;

public class Path {

	public static String getRealARPath( Class<? extends ActiveRecord> _aclass ){
		String absolute_class_name = _aclass.getCanonicalName();
		String splitter = new StringBuilder("\\.").append( _aclass.getSimpleName() ).toString();
		String[] splitted = absolute_class_name.split(splitter);
		return new StringBuilder( splitted[0] ).append(".").toString();
	}
}
