// Stand-in for Lancet (me.ele:lancet-base), which no registry serves: names the class whose
// method a @Proxy/@Insert hook is about (read by Lancet's build step).
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface TargetClass {
    /** Fully qualified name of the target class. */
    String value();
}
