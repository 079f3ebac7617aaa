/*
 * Runtime-retained parameter annotation whose name() defaults to "result", matching the default of
 * the method annotation SelectModelWiFiState.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface UseWiFiInfoForResult {
    String name() default "result";
}
