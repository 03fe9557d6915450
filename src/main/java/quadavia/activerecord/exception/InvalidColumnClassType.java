/*
 * Checked exception without a message; each model constructor declares it.
 */
package quadavia.activerecord.exception;

public class InvalidColumnClassType extends Exception {
	private static final long serialVersionUID = 1L;
}
