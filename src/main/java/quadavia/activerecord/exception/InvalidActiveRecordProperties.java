/*
 * Checked exception that passes a caller-supplied message to Exception.
 */
package quadavia.activerecord.exception;

public class InvalidActiveRecordProperties extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidActiveRecordProperties(String message) {
		super(message);
	}
}
