/*
 * Parameter annotation kept at runtime, so reflection can read its value name and whether the
 * argument is already encoded, which is false by default.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER })
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedParam {
    String value();

    boolean encoded() default false;
}
