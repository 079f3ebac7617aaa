/*
 * Marks a String field whose value must match one comma-separated valueRange entry, ignoring case,
 * or doValidator throws with the given message.
 */
package com.galdarix.uhome.uplus.logic.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验范围注解
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValidRange {
    String valueRange();
    String message();
}
