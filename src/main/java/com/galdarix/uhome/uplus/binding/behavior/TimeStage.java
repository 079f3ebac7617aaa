/*
 * Runtime-retained method annotation carrying a stageType, START unless set otherwise, and a name
 * that defaults to "time_length", as TimeInterval's does.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TimeStage {
    enum StageType {
        START,//开始
        STAGE //阶段
    }
    TimeStage.StageType stageType() default StageType.START;
    String name() default "time_length";
}
