package quadavia.activerecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Аннотация для индексации данных.<br>
 * Это значит, что на данном поле будет отработана операция построения индекса. Во многих СУБД использование индексации значения объекта
 * приводит к увеличению скорости поиска, но при этом увеличивается объем базы данных на физическом носителе.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexed {

}
