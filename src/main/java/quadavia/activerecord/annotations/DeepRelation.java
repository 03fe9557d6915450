package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для пометки связи поля как глубинной.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface DeepRelation {
	
}
