/*
 * Single-method callback that takes one value and returns nothing.
 */
package com.galdarix.library.common.function;

public interface Consumer<T> {

    void accept(T t);
}
