/*
 * Runtime-visible marker for an Activity class, giving its name, its url and optional args, which
 * default to an empty string.
 */
package com.galdarix.uhome.vdn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个原生页面（Activity）在虚拟域名中的名称和地址。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page
{
    String name();

    String url();

    String args() default "";
}
