package com.galdarix.library.sumhttp.request;

/**
 * Builds one request object of type T from the values set on it.
 */
public interface Builder<T> {

    T build();
}
