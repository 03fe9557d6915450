/*
 * Small numeric helpers: rounding a float to a set number of decimal places, and checking whether
 * a value parses as an int.
 */
package quadavia.activerecord.helpers;

public class Numbers {
	
	// Round float to required decimal places
	public static float round(float number, int to_digit) {
		// For example, round(3.14159f, 2) scales to 314.159, rounds to 314 and divides back to
		// 3.14.
		float dig = (float)Math.pow( 10, to_digit );
		number = number*dig;
		float new_value = Math.round( number );
		return new_value/dig;
	}
	
	public static Boolean isNumeric( Object obj ) {
		if(obj instanceof Integer ) return true;
		try {
			Integer.parseInt(obj.toString());
		} catch(NumberFormatException e) {
			return false;
		}
		return true;
	}

}
