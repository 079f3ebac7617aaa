/*
 * Declares atomic operations on a Long: swap, compare-and-set, add, increment and decrement, the
 * last three each in a form returning the value before and one returning it after the change.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

/**
 * An atomic Long shared between threads.
 */
interface KmmAtomicLong {
    fun getAndSet(newValue: Long): Long

    fun compareAndSet(expected: Long, newValue: Long): Boolean

    fun getAndAdd(delta: Long): Long

    fun addAndGet(delta: Long): Long

    fun getAndIncrement(): Long

    fun incrementAndGet(): Long

    fun decrementAndGet(): Long

    fun getAndDecrement(): Long
}
