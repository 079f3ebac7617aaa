package com.galdarix.uplus.kmm.kuclib

import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicInt
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicIntImpl
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicLong
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicLongimpl
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicReference
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicReferenceImpl
import com.galdarix.uplus.kmm.kuclib.queue.BlockingQueue
import com.galdarix.uplus.kmm.kuclib.queue.KmmConcurrentLinkedQueue
import com.galdarix.uplus.kmm.kuclib.queue.KmmLinkedBlockingQueue
import com.galdarix.uplus.kmm.kuclib.queue.Queue
import java.util.concurrent.ConcurrentHashMap

/**
 * JVM actual of the common object; each factory call returns a new instance backed by
 * java.util.concurrent.
 */
actual object Concurrent {
    /**
     * ConcurrentHashMap throws NullPointerException on null keys or values, unlike HashMap.
     */
    actual fun <K, V> concurrentHashMap(): MutableMap<K, V> {
        return ConcurrentHashMap()
    }

    actual fun <E> concurrentLinkedQueue(): Queue<E> {
        return KmmConcurrentLinkedQueue()
    }

    actual fun <E> linkedBlockingQueue(capacity: Int): BlockingQueue<E> {
        return KmmLinkedBlockingQueue(capacity)
    }

    /**
     * Locks the JVM monitor of lock, so re-entering on the same thread does not deadlock.
     */
    actual fun <R> synchronized(lock: Any, block: () -> R): R {
        return kotlin.synchronized(lock, block)
    }

    actual fun atomicInt(initialValue: Int): KmmAtomicInt {
        return KmmAtomicIntImpl(initialValue)
    }

    actual fun atomicLong(initialValue: Long): KmmAtomicLong {
        return KmmAtomicLongimpl((initialValue))
    }

    actual fun <T> atomicReference(initialValue: T): KmmAtomicReference<T> {
        return KmmAtomicReferenceImpl(initialValue)
    }

}
