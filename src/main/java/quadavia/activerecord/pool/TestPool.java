/*
 * Declares an entry point whose main method accepts command-line arguments and performs no work.
 */
package quadavia.activerecord.pool;

public class TestPool {
	public static void main(String args[]) {
	}
}
