package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда помечает поле или класс, которые в дальнейшем будут обрабатываться генератором, как поле таблицы.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/**
	 * Связанный класс
	 */
	Class<?> assoc();
	
	/**
	 * Непосредственное имя поля. Последующая генерация по этому имени будет исходить.
	 */
	String name() default "";
	
	/**
	 * Дефолтное значение поля таблицы SQL в виде простого значения.
	 */
	String default_value() default "";
	
	/**
	 * Значение ограничения длины поля SQL.
	 */
	String length() default "";
	
}
