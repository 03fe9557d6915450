/*
 * Wraps a time string as given; getString returns it without parsing.
 */
package quadavia.activerecord.fieldtypes;

/**
 * Время, формат HH:mm:ss.
 *
 */
public class Time {
	protected String time;

	public Time(String time) {
		this.time = time;
	}

	public String getString() {
		return time;
	}
}
