/*
 * Retained at runtime so reflection can read it on a method parameter; name() may be omitted where
 * the annotation is applied.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface NetParameter {
    /**
     * 网络状态
     * @return String
     */
    String name() default "";
}
