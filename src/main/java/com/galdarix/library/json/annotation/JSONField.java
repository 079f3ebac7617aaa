package com.galdarix.library.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a property in JSON and says whether it is written and read; {@link com.galdarix.library.json.JSON}
 * applies it when it hands beans to fastjson.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JSONField {
    /** The key in JSON; empty keeps the Java name. */
    String name() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
