/*
 * Factory object that hands out concurrency primitives behind library interfaces. Maps come
 * straight from the JDK ConcurrentHashMap, while queues and atomic counters and references come
 * from the library's own wrapper classes. Each factory call builds a new, independent instance,
 * and the object itself holds no state.
 */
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

object Concurrent {
    /**
     * The result is a ConcurrentHashMap, which throws NullPointerException on null keys or values
     * even when K or V is a nullable type.
     */
    fun <K, V> concurrentHashMap(): MutableMap<K, V> {
        return ConcurrentHashMap()
    }

    fun <E> concurrentLinkedQueue(): Queue<E> {
        return KmmConcurrentLinkedQueue()
    }

    fun <E> linkedBlockingQueue(capacity: Int): BlockingQueue<E> {
        return KmmLinkedBlockingQueue(capacity)
    }

    /**
     * Runs block while holding the monitor of lock and returns its result. The monitor is
     * reentrant.
     */
    fun <R> synchronized(lock: Any, block: () -> R): R {
        return kotlin.synchronized(lock, block)
    }

    fun atomicInt(initialValue: Int): KmmAtomicInt {
        return KmmAtomicIntImpl(initialValue)
    }

    fun atomicLong(initialValue: Long): KmmAtomicLong {
        return KmmAtomicLongimpl((initialValue))
    }

    fun <T> atomicReference(initialValue: T): KmmAtomicReference<T> {
        return KmmAtomicReferenceImpl(initialValue)
    }

}
