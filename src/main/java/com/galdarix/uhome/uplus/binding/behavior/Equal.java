/*
 * Retained at runtime for reflection on a method. type() has no default, so every use must name an
 * EqualType, and CURRENT_FAMILY is the only constant. name() defaults to "equal".
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否相同，例如是否是当前家庭
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Equal {
    /**
     * 参数名
     */
    String name() default "equal";

    /**
     * 比较类型
     * @return EqualType
     */
    EqualType type();


    /**
     * 相同类型
     */
    enum EqualType{
        CURRENT_FAMILY
    };

}
