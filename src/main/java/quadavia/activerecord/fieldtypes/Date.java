/*
 * Holds date-only values and parses and prints them through one static format that every instance
 * shares, so every use of it is synchronized because SimpleDateFormat keeps state between calls.
 */
package quadavia.activerecord.fieldtypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Дата без времени, формат yyyy-MM-dd.
 *
 */
public class Date extends java.util.Date {
	private static final long serialVersionUID = 1L;
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * @param date - значение из БД: 2020-02-03 или 2020-02-03 00:00:00.0
	 */
	public Date(String date) {
		try {
			synchronized (df) {
				setTime(df.parse(date).getTime());
			}
		} catch (ParseException e) {
			// A bad date comes out unchecked and carries the input text.
			throw new IllegalArgumentException(date);
		}
	}

	@Override
	public String toString() {
		synchronized (df) {
			return df.format(this);
		}
	}
}
