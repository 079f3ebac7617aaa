package com.galdarix.uhome.usdk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Target params will put into payload directly if it has been annotated. For One Platform
 * invocation, base classes in one platform model will be treated as payload even it not be
 * annotated.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
}
