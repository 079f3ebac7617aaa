/*
 * Runtime-visible marker for classes, with one skip flag defaulting to false, readable through
 * reflection.
 */
package com.galdarix.uhome.usdk.base.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Self {
    boolean skip() default false;
}
