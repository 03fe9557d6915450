/*
 * Builds an Event from a hand-made flat row using ARDatabaseAssociation and prints a value nested
 * two objects deep. Keys joined by double underscores name a path through related objects.
 */
package quadavia.activerecord.tests;

import cmp.model.Event;

import java.util.HashMap;

import quadavia.activerecord.instance.ARDatabaseAssociation;

public class ARDatabaseAssociationTest {
    public static void main( String[] args ) throws Exception{
        
        
        ARDatabaseAssociation assoc = new ARDatabaseAssociation( new Event() );
        
        HashMap<String , Object > row = new HashMap<String, Object>();
        
        row.put("id", 1 );
        row.put( "title" , "\u2013\u00f2\u2013\u2264\u2013\u221e\u2013\u03a9" );
        row.put( "venue__title" , "\u2013\u00f2\u2013\u2264\u2013\u221e\u2013\u03a9" );
        // The printed event.venue.image.image can only come from the two keys under this path.
        row.put( "venue__deepRelation__image__id" , 1);
        row.put( "venue__deepRelation__image__image" , "asdasd");
        
        Event event = (Event) assoc.getObject(row);
        
        System.out.println( event.venue.image.image );
        
        
        
    }
}
