/*
 * Resolves a field reference, either bare like "total" or qualified like "Order.total", into the
 * owning ActiveRecord class and the field name, which subclasses read through the two getters.
 */
package quadavia.activerecord.sqlobject;

import quadavia.activerecord.helpers.Path;
import quadavia.activerecord.instance.ActiveRecord;

public class ARObjectElement {
    
    protected String field;
    
    protected Class<? extends ActiveRecord<?>> ar_class ;
    
    public ARObjectElement( ActiveRecord<?> object_instance , String object ) throws ClassNotFoundException{
        
        // The dot is escaped because split takes a regex; "Order.total" yields two segments.
        String[] splitted = object.split( "\\." );
        
        if( splitted.length == 1 ){
            
            // main class 
            ar_class = (Class<? extends ActiveRecord<?>>) object_instance.getClass() ;
            // now get field name
            field = object;
            
            
        }else{
            System.out.println();
            
            // Joins the prefix from Path.getRealARPath for the instance's class with the first
            // segment; forName throws when no such class exists.
            String ar_name = Path.getRealARPath( object_instance.getClass() ) + splitted[0] ;
            // splitted path
            ar_class = (Class<? extends ActiveRecord<?>>) Class.forName( ar_name );
            field = splitted[1];
            
        }
        
        
        
        
    }

    public Class<? extends ActiveRecord<?>> getDefinedClass() {
        
        return ar_class;
    
    }
    
    public String getField(){
        
        return field;
        
    }
    
}
