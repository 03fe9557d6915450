package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для автогенерации значений в колонке.<br>
 * Это значит, что пользователь не должен устанавливать значения в это поле, оно автоматически будет генерироваться при
 * внесении данных в таблицу.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoIncrement {

}
