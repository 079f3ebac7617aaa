/*
 * Type-level annotation carrying a configuration string array, empty by default, kept only in
 * source and not in class files.
 */
package name.ilab.http.maker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface HttpApiCode {
    String[] configuration() default {};
}
