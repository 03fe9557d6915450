package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для использования связи Один к одному.<br>
 * Позволяют добавлять связь <i>Один к одному</i><br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface One2One {

}
