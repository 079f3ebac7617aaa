package com.galdarix.library.json;

import java.lang.reflect.Type;

/**
 * Carries a generic type to {@link JSON#parseObject(String, TypeReference)}: create it as an anonymous
 * subclass; the type arguments given to the constructor stand for the type variables of T in turn.
 */
public abstract class TypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {

    protected TypeReference() {
        super();
    }

    protected TypeReference(Type... actualTypeArguments) {
        super(actualTypeArguments);
    }
}
