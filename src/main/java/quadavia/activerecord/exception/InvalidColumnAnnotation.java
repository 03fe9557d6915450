/*
 * Checked exception with a message; each model constructor declares it.
 */
package quadavia.activerecord.exception;

public class InvalidColumnAnnotation extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidColumnAnnotation(String message) {
		super(message);
	}
}
