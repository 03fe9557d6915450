/*
 * Checked exception that passes a caller-supplied message to Exception.
 */
package quadavia.activerecord.exception;

public class InvalidDatabaseCastException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDatabaseCastException(String message) {
		super(message);
	}
}
