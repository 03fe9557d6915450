/*
 * Declares an empty public class with no fields or methods; only the implicit default constructor
 * exists.
 */
package quadavia.activerecord.criteria;

public class CriteriaType {
}
