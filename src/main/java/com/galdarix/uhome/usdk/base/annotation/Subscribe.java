/*
 * Marks a method as an event receiver; runtime retention lets reflection read its priority, which
 * defaults to 1.
 */
package com.galdarix.uhome.usdk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	/*
	 * 优先级的属性
	 * 优先级越高的接收指定类型的Event在同一个EventBus中越优先
	 * 默认值1，优先级最低
	 */
	int priority() default 1;

}
