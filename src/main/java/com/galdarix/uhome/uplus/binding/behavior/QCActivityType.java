/*
 * Runtime-retained method annotation, readable through reflection; its only element, name(),
 * defaults to "activity_type" unless set.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface QCActivityType {
    String name() default "activity_type";
}
