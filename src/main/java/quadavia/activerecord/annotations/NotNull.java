package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для запрещения использования значений null для БД.<br>
 * Создается отдельное ограничение на уровне БД.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

}
