/*
 * Checked exception that passes a caller-supplied message to Exception.
 */
package quadavia.activerecord.exception;

public class InvalidActiveRecordDefaultValue extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidActiveRecordDefaultValue(String message) {
		super(message);
	}
}
