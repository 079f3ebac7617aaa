/*
 * Declares atomic operations on an Int: swap, compare-and-set, add, increment and decrement, the
 * last three each in a form returning the value before and one returning it after.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

/**
 * An atomic Int shared between threads.
 */
interface KmmAtomicInt {
    fun getAndSet(newValue: Int): Int

    fun compareAndSet(expected: Int, newValue: Int): Boolean

    fun getAndAdd(delta: Int): Int

    fun addAndGet(delta: Int): Int

    fun getAndIncrement(): Int

    fun incrementAndGet(): Int

    fun decrementAndGet(): Int

    fun getAndDecrement(): Int
}
