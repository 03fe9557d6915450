/*
 * Adds join references to a shared ARQuery, driven by the target record's column metadata. For
 * each column of the target that carries a reference, the column itself is added as a reference.
 * The referenced model's columns are then scanned, and each one marked deep-related is added under
 * an alias built from the outer column name. Every call mutates the same query instance, so
 * results accumulate on it.
 */
package quadavia.activerecord.designer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import quadavia.activerecord.column.Column;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ARModelDispatcher;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.query.ARQuery;

public class ReferenceDesigner
{
	protected ActiveRecord<?> target;	
	protected ARQuery query;
		
	public ReferenceDesigner ( ActiveRecord<?> target, ARQuery query )
	{
		this.target = target;
		this.query = query;
	}
				
	/**
	 * Only one level of deep relations is followed, since the referenced model's own references
	 * are not recursed into. For example, column "author" referencing a model with a deep-related
	 * column "country" adds "author" and then "country" under alias "author__deeprelation". Every
	 * deep-related column under the same outer column gets that one alias.
	 */
	public void addRelatedRefs () throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException
	{
		LinkedHashMap<String, Column> cols = target.getActiveRecordDispatcher().getColumnInfo();
		// getColumnInfo returns a LinkedHashMap, so references are added in its insertion order.
		for ( String colname : cols.keySet() ) // NOFILTER - Filtering will be done below
		{	
			Column col = cols.get( colname );
			
			if ( col.getReference() != null )
			{
				query.addReference( col );
				
				// look for all deep references
				
				Class<? extends ActiveRecord<?>> ref = col.getReference().getActiveRecordClass();					
				HashMap<String, Column> cols2 = ARModelDispatcher.getColumns( ref );
				for ( String ref_col : cols2.keySet() ) // NOFILTER - Filtering will be done below
				{
					if (cols2.get(ref_col).isDeepRelated() )
					{
						// The main alias points at the referenced class only for this one
						// addReference call and is reset by the no-argument overload right after.
						query.setMainAlias( ref );
						query.addReference( cols2.get( ref_col ), colname + "__deeprelation" );
						query.setMainAlias();
					}
				}				
			}
		}				
	}
	
	/**
	 * Each map entry is forwarded as (expression, alias); an empty map adds nothing, and a
	 * ClassNotFoundException from addExpression stops the loop and propagates.
	 */
	public void addExpressions ( HashMap<String, String> data ) throws ClassNotFoundException
	{
		for ( String alias : data.keySet() ) { query.addExpression( data.get( alias ), alias ); }
	}
}
