/*
 * An empty entry point; running it only starts and exits the JVM.
 */
package quadavia.activerecord.tests;

public class JSQLTokenizerTest {
    public static void main( String[] args ) throws Exception{
    }  
}
