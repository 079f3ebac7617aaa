/*
 * Retained at runtime so reflection can read it on a method; name() defaults to "play_type" rather
 * than to the annotation's own name.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IsQCBind {

    /**
     * 参数名
     * @return String
     */
    String name() default "play_type";

}
