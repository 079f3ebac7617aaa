/*
 * Runtime-retained method annotation shaped like TimeInterval, with its own Key and IntervalType
 * enums and the same "time_length" name default.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TimeIntervalInteger {
    enum Key {
        GUIDE
    }
    enum IntervalType {
        IN,
        OUT
    }

    // Required element, and Key holds only GUIDE, so each use must write key = GUIDE; intervalType
    // defaults to IN.
    TimeIntervalInteger.Key key() ;
    TimeIntervalInteger.IntervalType intervalType() default TimeIntervalInteger.IntervalType.IN;
    String name() default "time_length";
}
