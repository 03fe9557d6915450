package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для использования связи Один ко многим.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface One2Many {

	/**
	 * Строковое значение имени поля класса, с которым связываются данные из целевой таблицы. Обычно: id.
	 */
	String key();
	
	/**
	 * Указатель на поле, которое служит указателем на порождающее значение. Обычно: user_id.
	 */
	String target_key() default "";
	
}
