/*
 * Runtime-retained method annotation with three elements: a required Key, an IntervalType that
 * defaults to IN, and a name defaulting to "time_length".
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TimeInterval {
    enum Key {
        DISCOVER_DIALOG,
        BINDING,
        SIGNAL,
        CONNECT_AP,
        ALREADY_BIND,
        WIFI,
        HOTSPOT,
        QR_OAUTH,
        NEAR_BIND_GUIDE,
        MODEL_LIST,
        SEARCH_LIST,
    }
    enum IntervalType {
        IN,
        OUT
    }

    // key() has no default, so every use must name one of the eleven Key constants.
    TimeInterval.Key key() ;
    TimeInterval.IntervalType intervalType() default TimeInterval.IntervalType.IN;
    String name() default "time_length";
}
