/*
 * Supplies the SQL NULL keyword as this Value's text.
 */
package quadavia.activerecord.sqlobject;

public class DBNullValue implements Value {

    @Override
    public String getValue() {
        
        return "NULL";
        
    }

}
