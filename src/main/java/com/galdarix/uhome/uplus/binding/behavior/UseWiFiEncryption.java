/*
 * Runtime-retained annotation for parameters rather than methods; its name() element defaults to
 * "useWifiEncryption" when not set.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface UseWiFiEncryption {
    String name() default "useWifiEncryption";
}
