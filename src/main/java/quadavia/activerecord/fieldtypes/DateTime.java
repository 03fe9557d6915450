/*
 * Holds timestamps to the second and parses and prints them through its own static format under a
 * lock, since SimpleDateFormat is unsafe to share across threads.
 */
package quadavia.activerecord.fieldtypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Дата со временем, формат yyyy-MM-dd HH:mm:ss.
 *
 */
public class DateTime extends Date {
	private static final long serialVersionUID = 1L;
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DateTime(Date date) {
		super(date.getTime());
	}

	public DateTime(String date) throws ParseException {
		super(parseTime(date));
	}

	/**
	 * Parsing sits in a static helper so that it can take the lock before super(...) runs.
	 */
	private static long parseTime(String date) throws ParseException {
		synchronized (df) {
			return df.parse(date).getTime();
		}
	}

	@Override
	public String toString() {
		synchronized (df) {
			return df.format(this);
		}
	}
}
