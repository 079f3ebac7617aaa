/*
 * Implements KmmAtomicInt by forwarding each call to one private AtomicInteger, so each operation
 * is a single atomic step on the shared value.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

import java.util.concurrent.atomic.AtomicInteger

class KmmAtomicIntImpl(initialValue: Int = 0) : KmmAtomicInt {
    private val atomicInteger  = AtomicInteger(initialValue)
    override fun getAndSet(newValue: Int): Int {
        return atomicInteger.getAndSet(newValue)
    }

    override fun compareAndSet(expected: Int, newValue: Int): Boolean {
        return atomicInteger.compareAndSet(expected, newValue)
    }

    override fun getAndAdd(delta: Int): Int {
        return atomicInteger.getAndAdd(delta)
    }

    override fun addAndGet(delta: Int): Int {
        return atomicInteger.addAndGet(delta)
    }

    /**
     * The getAnd methods return the value from before the change, and the AndGet methods return
     * the value after it. From 5, getAndIncrement returns 5, then incrementAndGet returns 7. Past
     * Int.MAX_VALUE the value wraps to Int.MIN_VALUE.
     */
    override fun getAndIncrement(): Int {
        return atomicInteger.andIncrement
    }

    override fun incrementAndGet(): Int {
        return atomicInteger.incrementAndGet()
    }

    override fun decrementAndGet(): Int {
        return atomicInteger.decrementAndGet()
    }

    override fun getAndDecrement(): Int {
        return atomicInteger.andDecrement
    }
}
