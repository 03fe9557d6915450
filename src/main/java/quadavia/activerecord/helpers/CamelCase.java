/*
 * Turns a camel-case name into lowercase words joined by underscores.
 */
package quadavia.activerecord.helpers;

public class CamelCase {

	// BusDriverRelation -> bus_driver_relation
	public static String fromCammelCase( String name ) {
		// An underscore goes only before an uppercase letter that follows a lowercase letter or
		// digit, so HTTPServer becomes httpserver.
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

}
