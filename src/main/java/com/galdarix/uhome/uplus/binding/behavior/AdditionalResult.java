/*
 * Retained at runtime so reflection can read it on a method parameter; name() gives the key, which
 * defaults to "result".
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface AdditionalResult {
    /**
     * 参数名
     *
     * @return string
     */
    String name() default "result";
}
