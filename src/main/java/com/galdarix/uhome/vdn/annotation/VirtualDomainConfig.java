/*
 * Runtime-visible, type-level settings: prefixes for names and urls, a module folder, and a flag
 * to refresh the DNS table. All default to empty or false.
 */
package com.galdarix.uhome.vdn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块级的虚拟域名配置：页面名称前缀、地址前缀、模块目录和是否刷新DNS表格。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VirtualDomainConfig
{
    String namePrefix() default "";

    String urlPrefix() default "";

    boolean refreshDnsTable() default false;

    String moduleFolder() default "";
}
