package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для полей, которые являются необязательными к отображению.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface notEssental {

}
