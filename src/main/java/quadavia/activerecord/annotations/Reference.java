package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда используется для получения связи, как правило, <i> Один к одному</i>, <i>Таблица А ссылается на Таблицу Б</i>
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Reference {

	/**
	 * Конкретный ключ левого объекта из тех, что присутствуют в списке полей. По умолчанию это ключ поля id.
	 */
	String my_key() default "id";

	/**
	 * Ключ поля, через которое идет связь.
	 */
	String target_key();
	
	/**
	 * Аддитивное наименование связи.
	 */
	String addition() default "";
	
}
