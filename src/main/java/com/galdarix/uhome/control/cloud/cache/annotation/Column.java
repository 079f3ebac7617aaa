/*
 * A runtime-retained field annotation that names the database column a field maps to, so
 * reflection can read it.
 */
package com.galdarix.uhome.control.cloud.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column();
}
