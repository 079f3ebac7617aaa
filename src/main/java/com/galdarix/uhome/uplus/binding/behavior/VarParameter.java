/*
 * Runtime-retained annotation for parameters rather than methods; name() defaults to an empty
 * string unless the use sets it.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface VarParameter {
    String name() default "";
}
