/*
 * Runtime-retained method annotation whose name() defaults to "result", the same default
 * UseWiFiInfoForResult uses for parameters.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SelectModelWiFiState {
    String name() default "result";
}
