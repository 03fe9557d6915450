/*
 * Wraps one expression string, which is set at construction and returned unchanged by getValue.
 */
package quadavia.activerecord.criteria;

public class Expression {
	
	protected String value;
	
	public Expression(String expression)
	{
		this.value = expression;
	}
	
	public String getValue()
	{
		return this.value;
	}

}
