/*
 * Prints a non-null object to standard output prefixed with "query: ", and ignores null.
 */
package quadavia.activerecord.helpers;

public class SQLlog {

	public static void log( Object object ) {
		if( object != null )
			System.out.println( new StringBuilder("query: ").append( object.toString() ) );
	}
	
}
