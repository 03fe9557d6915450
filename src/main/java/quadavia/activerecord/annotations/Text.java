package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Автоматически используется большой тип данных в PostgreSQL для хранения строковых значений.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Text {
	
}
