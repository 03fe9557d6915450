/*
 * Rewrites SQL text by replacing each bracketed [word.word] token with the query's alias for the
 * model class that ARObjectElement resolves, a dot, and the engine-wrapped name of that field's
 * column. A token that fails to resolve has its stack trace printed and is left unchanged.
 */
package quadavia.activerecord.helpers;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.query.ARQuery;
import quadavia.activerecord.sqlobject.ARObjectElement;

public class ARString {

	public static String getString(Engine engine, String str, ActiveRecord<?> object, ARQuery query) {
		
		// The matcher scans the original string even though str is reassigned, and String.replace
		// swaps every copy of a token at once, so later matches of the same token change nothing.
		Pattern pattern = Pattern.compile(".*?\\[(\\w+?\\.\\w+?)\\].*?");
		Matcher matcher = pattern.matcher(str);
		while(matcher.find()){
			String model_object = matcher.group(1);
			String[] splitted_object = model_object.split("\\.");
			if( splitted_object.length == 2 ) {
				try {
					
					ARObjectElement element = new ARObjectElement(object, model_object);
					
					LinkedHashMap<String, Column> cols = element.getDefinedClass().newInstance().getActiveRecordDispatcher().getColumnInfo();
					str = str.replace( "[" + model_object + "]", query.getAlias( element.getDefinedClass() ) + "." + engine.wrapVariable( cols.get( element.getField() ).getName() ) );
					
				} catch(Exception e) {
					// For example, a field missing from the column map makes cols.get return null
					// and throws here, leaving that token in the text.
					e.printStackTrace();
				}
			}
		}
		
		
		return str;
		
	}
	
}
