package quadavia.activerecord.sqlobject;

public interface Value {
    
    
    /**
     * 
     * @return string value for insert or update query
     */
    public String getValue();
    
    
}
