/*
 * A checked exception, so callers must catch or declare it; its four constructors pass an optional
 * message and cause straight to Exception.
 */
package quadavia.activerecord.criteria;

public class EmptyCriteria extends Exception {
 
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves both message and cause null.
	 */
	public EmptyCriteria() {
    }
 
    public EmptyCriteria(String message) {
       super(message);
    }
 
    public EmptyCriteria(Throwable cause) {
       super(cause);
    }
 
    public EmptyCriteria(String message, Throwable cause) {
       super(message, cause);
    }
}
