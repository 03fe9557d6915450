/*
 * Keeps a database table in step with an ActiveRecord model's column metadata. The constructor
 * binds the engine to the model's dispatcher and caches the dispatcher's ordered column map.
 * initiate then works through three steps on that cached map: create the table if it is absent,
 * reconcile the table's columns with the model's selectable columns, and add any indexes that are
 * missing. Because every step reads the map cached at construction, later changes to the model's
 * columns are not seen by an existing creator. Columns that are not selectable are left out of
 * every step.
 */
package quadavia.activerecord.sqlobject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.SyntaxSynopsis;
import quadavia.activerecord.engine.action.AlterTable;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ARInstance;
import quadavia.activerecord.instance.ARModelDispatcher;
import quadavia.activerecord.session.SessionFactory;
import quadavia.activerecord.type.DataBaseSwitcher;

public class DatabaseCreator {
    
    /**
     * Set only through setTableName; every shown method takes the table name from
     * instance.getTableName() instead of this field.
     */
    protected String table_name;
    
    /**
     * Filled by create from the primary-key column it meets and reset to null at the start of each
     * create, so it stays null when initiate finds the table already present.
     */
    protected DataBaseSwitcher primary_key_syntax;
    
    protected ARModelDispatcher dispatcher;
    
    protected ARInstance instance;
    
    /**
     * Ordered map from model field name to column metadata; its insertion order becomes the column
     * order of the generated CREATE TABLE statement.
     */
    protected LinkedHashMap<String, Column> fields;
    
    protected Vector<Column> columns = new Vector<Column>();

    /**
     * Sets the engine on the dispatcher first and only then reads its column info. The annotation
     * and class-type exceptions declared here come from that read.
     */
    public DatabaseCreator( ARInstance instance , Engine engine ) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {

        // save dispatcher
        dispatcher = instance.getDispatcher();
        
        // set engine 
        dispatcher.setEngine(engine);

        this.instance = instance;

        // generate fields annotations
        this.fields = dispatcher.getColumnInfo();

    }
    
    /**
     * Returns the cached map itself rather than a copy, so a caller that changes it also changes
     * what create, validateFields and initiateIndexes work on.
     */
    public HashMap<String, Column> getFields(){
        
        return fields;
        
    }

    /**
     * Returns the syntax stored by the last create call whatever argument is passed; before any
     * create call it returns null.
     */
    public DataBaseSwitcher getPrimaryKey( String database_syntax ) {

        return primary_key_syntax;

    }
    
    /**
     * The order matters: the table must exist before its columns are listed and altered, and
     * indexes come last so every column they name has already been added.
     */
    public void initiate( SessionFactory session_factory ) throws SQLException, InvalidActiveRecordDefaultValue{
        
        Engine engine = session_factory.getEngine();
        
        // firstly check whether the table exists or not
        if( ! engine.tableExists( instance.getTableName() ) ){
            
            // create it
            create( session_factory );
          
        }
        
        // validate fields (drop unused ones, add missing ones)
        validateFields( session_factory );
        
        // create indexes
        initiateIndexes( session_factory ); 
        
        
    }
    
    /**
     * Builds one CREATE statement: start syntax, then each selectable column's create syntax
     * followed by ",\n", then an optional primary-key clause, then end syntax. With columns id and
     * name this gives "START\nid...,\nname...,\n"; the last two characters are cut to
     * "...name...", and ",\nPK\n" and "END\n" are appended.
     */
    protected void create( SessionFactory session_factory ) throws InvalidActiveRecordDefaultValue , SQLException{
        
        Engine engine = session_factory.getEngine();
        
        SyntaxSynopsis syntax_synopsis = engine.getSyntaxSinopsysGenerator();
        
        // get default create table start syntax
        String create_query = engine.getDependencyObject( syntax_synopsis.tableCreateStartSyntax( instance.getTableName() ) ).toString() + "\n";

        // Reset so a key found by an earlier call is not carried into this statement.
        primary_key_syntax = null;
        
        Iterator<String> itr = fields.keySet().iterator();

        while ( itr.hasNext() ) {

            String active_record_field = itr.next();            
            
            Column column = fields.get( active_record_field );
            
            if( ! column.isSelectable() )
                continue; // do not make sql columns syntax
                
            // The table name is set on the column before its create syntax is requested.
            column.setTableName( instance.getTableName() );
            
            Object create_syntax = engine.getDependencyObject( column.getCreateSyntax() );
            
            // A column whose create syntax resolves to null adds no text, but it can still supply
            // the primary key below.
            if( create_syntax != null ){
                
                create_query += create_syntax.toString();
                create_query += ",";
                create_query += "\n";
                
            }
            
            // Each primary-key column overwrites the previous one, so with several only the last
            // in map order ends up in the statement.
            if( column.isPrimaryKey() )
                primary_key_syntax = column.generatePrimaryKeySyntax();
            
            
        }

        // strip the trailing ",\n"
        create_query = create_query.substring( 0 , create_query.length() - 2 );

        // The ",\n" separator is added here because the trailing one after the last column was cut
        // off above.
        if( primary_key_syntax != null ){
            
            // add primary key syntax
            create_query += ",\n" + engine.getDependencyObject( primary_key_syntax ).toString() + "\n";
            
        }
        
        // add end
        create_query += engine.getDependencyObject( syntax_synopsis.tableCreateEndSyntax( instance.getTableName() ) ).toString() + "\n";
        
        // execute 
        engine.executeAction( create_query );
        
        
    }
    
    /**
     * Adds an index for each indexed, selectable column. An existing index found by table and
     * column name is left alone, so running this again creates no duplicates.
     */
    protected void initiateIndexes( SessionFactory session_factory ) throws SQLException{
        
        Engine engine = session_factory.getEngine();
        
        for( String active_record_field : fields.keySet() ){
            
            Column column = fields.get( active_record_field );
            
            if( ! column.isIndexed() )
                continue;
            
            // skip virtual columns
            if( ! column.isSelectable() )
                continue;
            
            /**
             * If we have index with name like this, do nothing. (do not create index) 
             */
            if( engine.hasIndex( instance.getTableName() , column.getName() ) )
                continue;
            
            engine.createIndex(instance.getTableName(), column.getName() );            
            
            
        }
        
    }
    
     public void setTableName( String name ){
        
        table_name = name;
        
    }

    /*
     * PROTECTED ONLY 
     */
    
    protected void validateFields(SessionFactory session_factory) throws SQLException, InvalidActiveRecordDefaultValue {

        // make linked hashmap collect real fields
        LinkedHashMap<String, Column> ar_fields = new LinkedHashMap<String, Column>();

        // The map built above is keyed by database column name rather than model field name,
        // because it is compared against the names the engine reports for the table.
        Engine engine = session_factory.getEngine();
        
        // loop all defined fields
        for (String active_record_field : this.fields.keySet()) {

            Column column = this.fields.get(active_record_field);

            // do not use virtual columns
            if (column.isSelectable()) {

                ar_fields.put(column.getName(), column);

            }

        }
        
        SyntaxSynopsis synopsis = engine.getSyntaxSinopsysGenerator();

        // Column names the table has now, as reported by the engine; they are matched against the
        // model by exact string equality.
        Vector<String> db_fields = engine.getColumnInfo(this.instance.getTableName());

        /**
         * Collect garbage. 
         * Delete all unused fields.
         */
        if ( engine.getSettings().deleteUnusedFields() ) {

            // Columns are dropped only when the engine settings enable it; otherwise extra
            // database columns stay in place.
            for (String db_field : db_fields) {

                // field is removed
                if (!ar_fields.containsKey(db_field)) {

                    // get altertable controller
                    AlterTable alter_table = synopsis.getAlterTableController();

                    String query = engine.getDependencyObject(alter_table.dropColumn(instance.getTableName(), db_field)).toString();

                    // execute query
                    engine.executeAction(query);

                }

            }

        }

        // now check fields that added to database table            
        for (String ar_field : ar_fields.keySet()) {

            // Any selectable model column whose name is not among the table's current columns gets
            // its own ALTER statement.
            if (!db_fields.contains(ar_field)) {

                // init db column
                Column col = ar_fields.get(ar_field);

                if (col.isSelectable()) {

                    AlterTable alter_table = synopsis.getAlterTableController();

                    // The query is the add-column prefix directly followed by the column's own
                    // create syntax, the same text create uses for that column.
                    String query = engine.getDependencyObject(alter_table.addColumn(instance.getTableName())).toString()
                            + engine.getDependencyObject(col.getCreateSyntax());

                    engine.executeAction(query);

                }

            }

        }

    }


    

    
}
