package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для поля.<br>
 * Означает размер поля.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Length {

	int val();
	
}
