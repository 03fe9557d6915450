package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для указания имени таблицы.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	/**
	 * Непосредственное имя таблицы, которую необходимо использовать. Необходимо для контроля за таблицей вне приложения либо
	 * необходимо для того, чтобы не давать генератору самому выбирать наименование таблицы.
	 */
	String name();
}
