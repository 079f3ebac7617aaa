/*
 * Retained at runtime so reflection can read it on a method; name() gives the parameter key, which
 * defaults to "devWifiBand".
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DevWiFiBand {
    /**
     * 参数名
     * @return String
     */
    String name() default "devWifiBand";

}
