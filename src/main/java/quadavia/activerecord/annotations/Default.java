package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для указания значения поля по умолчанию
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Default {
	
	String value();
	
}
