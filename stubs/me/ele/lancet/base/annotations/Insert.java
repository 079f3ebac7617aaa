// Stand-in for Lancet (me.ele:lancet-base), which no registry serves: marks a method whose
// body is woven into the named method of the target class (read by Lancet's build step).
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Insert {
    /** Name of the method the body goes into. */
    String value();
}
