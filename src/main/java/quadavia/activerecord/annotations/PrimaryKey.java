package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Команда для указания первичного ключа поля.<br>
 * Индексирует этот ключ, следовательно поиск по нему будет происходить лучше всего.
 * 
 * <p>MYSQL note: В таблице может быть только один первичный ключ. 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

	
}
