/*
 * Implements KmmAtomicLong by delegating every operation to one private AtomicLong, so each call
 * changes the value atomically.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

import java.util.concurrent.atomic.AtomicLong

class KmmAtomicLongimpl(initialValue: Long = 0) : KmmAtomicLong {
    private val atomicLong = AtomicLong(initialValue)
    override fun getAndSet(newValue: Long): Long {
        return atomicLong.getAndSet(newValue)
    }

    /**
     * This writes newValue only if the current value equals expected. With the value 3,
     * compareAndSet(4, 9) returns false and the value stays 3.
     */
    override fun compareAndSet(expected: Long, newValue: Long): Boolean {
        return atomicLong.compareAndSet(expected, newValue)
    }

    override fun getAndAdd(delta: Long): Long {
        return atomicLong.getAndAdd(delta)
    }

    override fun addAndGet(delta: Long): Long {
        return atomicLong.addAndGet(delta)
    }

    override fun getAndIncrement():Long {
        return  atomicLong.andIncrement
    }

    override fun incrementAndGet(): Long {
        return atomicLong.incrementAndGet()
    }

    override fun decrementAndGet(): Long {
        return atomicLong.decrementAndGet()
    }

    /**
     * This returns the old value, so from 0 it returns 0 and leaves -1.
     */
    override fun getAndDecrement(): Long {
        return atomicLong.andDecrement
    }
}
