package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для отмены использования AutoIncrement для поля PrimaryKey объекта
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface NotAutoIncrement {

}
