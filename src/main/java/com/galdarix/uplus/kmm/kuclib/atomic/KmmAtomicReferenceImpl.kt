/*
 * Implements KmmAtomicReference on top of an AtomicReference that is created lazily and seeded
 * with the constructor value.
 */
package com.galdarix.uplus.kmm.kuclib.atomic

import java.util.concurrent.atomic.AtomicReference

class KmmAtomicReferenceImpl<T>(initialValue: T) : KmmAtomicReference<T> {
    private val atomicReference by lazy { AtomicReference<T>(initialValue) }
    override fun get(): T {
        return atomicReference.get()
    }

    /**
     * AtomicReference compares by identity, so an equal but distinct expected object fails.
     */
    override fun compareAndSet(expected: T, newValue: T): Boolean {
        return atomicReference.compareAndSet(expected, newValue)
    }

    override fun getAndSet(newValue: T): T {
        return atomicReference.getAndSet(newValue)
    }
}
