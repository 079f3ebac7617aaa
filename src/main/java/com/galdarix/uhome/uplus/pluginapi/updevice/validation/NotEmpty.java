/*
 * Declares a field marker whose required message is kept at runtime, so code reading fields by
 * reflection can find it and report that text.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证所给字符串非空(null,""," ")或非集合(null,empty)
 */

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NotEmpty {
    String message();
}
