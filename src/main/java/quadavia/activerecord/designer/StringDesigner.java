/*
 * Declares a stateless class with only an empty constructor.
 */
package quadavia.activerecord.designer;

public class StringDesigner
{
	public StringDesigner ()
	{
	}
}
