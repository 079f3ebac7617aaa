/*
 * Retained at runtime for reflection on a method; its default key "deviceid" is the same as
 * DeviceId's default.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OfflineDeviceId {
    /**
     * 参数名
     */
    String name() default "deviceid";
}
