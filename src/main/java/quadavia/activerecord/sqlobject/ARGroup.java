/*
 * Names a grouping column by resolving a field reference through ARObjectElement, adding nothing
 * of its own.
 */
package quadavia.activerecord.sqlobject;

import quadavia.activerecord.instance.ActiveRecord;

public class ARGroup extends ARObjectElement{
    
    public ARGroup( ActiveRecord<?> object_instance , String object ) throws ClassNotFoundException{
        
        super( object_instance , object );
        
    }
    
    
    
}
