/*
 * Defines five named option constants with no fields or behavior.
 */
package quadavia.activerecord.instance;

public enum AutoCriteria
{
	ID_UNIQ,
	STRING_EXACT_MATCH,
	STRING_LIKE_MATCH,
	IGNORE_NULLS,
	THROW_EMPTY_CRITERIA
	
}
