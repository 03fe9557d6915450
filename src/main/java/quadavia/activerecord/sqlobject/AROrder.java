/*
 * Names an ordering column via ARObjectElement and keeps a sort direction, ASC unless setDirection
 * replaces it.
 */
package quadavia.activerecord.sqlobject;

import quadavia.activerecord.instance.ActiveRecord;

public class AROrder extends ARObjectElement{
    
    
    
    // default
    protected String direction = "ASC";

    public AROrder(ActiveRecord<?> object_instance, String object) throws ClassNotFoundException {
        super(object_instance, object);
        
    }
    
    /**
     * Stores the string unchecked and returns this so the call can chain after construction.
     */
    public AROrder setDirection( String direction ){
        
        this.direction = direction;
        return this;
        
    }
    
    public String getDirection(){
        
        return direction;
        
    }       
    
}
