package com.galdarix.uhome.usdk.base.annotation;

/**
 * Keep phone, that can not confuse ReflectHelper#findAnnotation
 */
public @interface KeepPhone {
}
