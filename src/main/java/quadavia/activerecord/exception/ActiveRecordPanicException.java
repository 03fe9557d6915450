/*
 * Checked exception with a message; each model constructor here declares it.
 */
package quadavia.activerecord.exception;

public class ActiveRecordPanicException extends Exception {
	private static final long serialVersionUID = 1L;

	public ActiveRecordPanicException(String message) {
		super(message);
	}
}
