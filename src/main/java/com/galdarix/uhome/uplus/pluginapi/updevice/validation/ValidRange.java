/*
 * Declares a runtime-retained field marker carrying a value range spec and a message; neither
 * element has a default, so every use must supply both.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ValidRange {
    String valueRange(); // 分两种，一种是范围或者多个  0~3|5  另一种是单个 0
    String message();
}
