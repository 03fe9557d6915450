package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import quadavia.activerecord.instance.ActiveRecord;

/**
 * Команда для использования связи Многие ко многим.<br><br>
 * С точки зрения Java это принадлежность объекта A к объекту В, при это принадлежность может быть у нескольких объектов.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Many2Many {

	/**
	 * Модель служебной таблицы связи
	 */
	Class<? extends ActiveRecord<?>> link();
	
	/**
	 * Указание ключа связи со стороны текущего поля.<br>
	 * Как правило, это идентификатор текущей модели.
	 */
	String key() default "";
	
	/**
	 * Указание ключа связи со стороны связанной модели.
	 */
	String target() default "";
	
}
