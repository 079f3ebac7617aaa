package com.galdarix.uhome.usdk.api.interfaces;

/**
 * 类型转换
 */
public interface TypeConvert<E, S> {

    /**
     * 将源对象转换为期望对象
     * @param sourceObj 源对象
     * @return 期望对象
     */
    E convert(S sourceObj);
}
