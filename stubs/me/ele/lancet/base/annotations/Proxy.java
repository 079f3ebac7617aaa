// Stand-in for Lancet (me.ele:lancet-base), which no registry serves: marks a method that
// replaces the calls of the named method in the woven classes (read by Lancet's build step).
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Proxy {
    /** Name of the method whose calls are replaced. */
    String value();
}
