package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация предназначена для добавления условий SQL на поле
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Condition {

	String line();
	
}
