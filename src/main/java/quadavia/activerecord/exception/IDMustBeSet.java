/*
 * Checked exception with only the default, message-less constructor.
 */
package quadavia.activerecord.exception;

public class IDMustBeSet extends Exception {
	private static final long serialVersionUID = 1L;
}
