/*
 * Declares a public subclass of Getter that adds no members.
 */
package quadavia.activerecord.instance;

import quadavia.activerecord.getter.Getter;

public class ExpressionDispatcher extends Getter {
}
