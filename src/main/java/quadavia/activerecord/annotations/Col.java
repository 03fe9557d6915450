package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для указания имени поля.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Col {

	/**
	 * Непосредственное имя поля. Последующая генерация по этому имени будет исходить
	 */
	String name();
}
