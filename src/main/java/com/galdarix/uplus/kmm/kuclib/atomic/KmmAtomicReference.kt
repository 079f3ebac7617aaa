/*
 * Contract for a value holder with atomic read and swap.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

interface KmmAtomicReference<T> {
    /**
     * 获取当前值
     */
    fun get(): T

    /**
     * 尝试设置期望值
     */
    fun compareAndSet(expected: T, newValue: T): Boolean

    /**
     * Returns the previous value.
     */
    fun getAndSet(newValue: T): T

}
