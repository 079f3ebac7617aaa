/*
 * Retained at runtime so reflection can read it on a method; name() gives the parameter key, which
 * defaults to "bluetoothPermissions".
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BluetoothPermissions {
    /**
     * 参数名
     */
    String name() default "bluetoothPermissions";
}
