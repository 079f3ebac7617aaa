/*
 * Forwards every call to a java.util.concurrent.LinkedBlockingQueue with an optional bound, so
 * producers can wait for room and consumers for elements. Timeouts are taken as milliseconds. The
 * backing queue holds all state and is built on first use.
 */
package com.galdarix.uplus.kmm.kuclib.queue

import java.io.Serializable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class KmmLinkedBlockingQueue<E>(capacity:Int= Int.MAX_VALUE):BlockingQueue<E>,Serializable {
    /**
     * Because creation is lazy, a capacity of zero or less is rejected with
     * IllegalArgumentException on the first call, not when this object is constructed.
     */
    private val linkedBlockingQueue by lazy { LinkedBlockingQueue<E>(capacity) }
    override val size: Int
        get() = linkedBlockingQueue.size
    override fun contains(element: E): Boolean {
       return linkedBlockingQueue.contains(element)
    }

    override fun remove(element: E): Boolean {
        return linkedBlockingQueue.remove(element)
    }

    /**
     * On a full queue add throws IllegalStateException, while offer returns false.
     */
    override fun add(element: E): Boolean {
       return linkedBlockingQueue.add(element)
    }

    override fun offer(element: E): Boolean {
       return linkedBlockingQueue.offer(element)
    }

    /**
     * Blocks until room frees up and throws InterruptedException if the waiting thread is
     * interrupted.
     */
    override fun put(e: E) {
        linkedBlockingQueue.put(e)
    }

    /**
     * Waits up to timeout milliseconds for room before giving up.
     */
    override fun offer(e: E, timeout: Long) {
        linkedBlockingQueue.offer(e,timeout, TimeUnit.MILLISECONDS)
    }

    /**
     * Blocks until an element is available.
     */
    override fun take(): E {
        return linkedBlockingQueue.take()
    }

    /**
     * Returns null if nothing arrives within timeout milliseconds.
     */
    override fun poll(timeout: Long): E? {
        return linkedBlockingQueue.poll(timeout, TimeUnit.MILLISECONDS)
    }

    override fun poll(): E? {
        return linkedBlockingQueue.poll()
    }

    /**
     * Capacity minus current size: with capacity 10 and 3 elements this is 7; with the default
     * bound it is Int.MAX_VALUE minus size.
     */
    override fun remainingCapacity(): Int {
        return linkedBlockingQueue.remainingCapacity()
    }

    override fun remove(): E {
        return linkedBlockingQueue.remove()
    }

    override fun element(): E {
        return linkedBlockingQueue.element()
    }

    override fun peek(): E? {
        return linkedBlockingQueue.peek()
    }

    override fun clear() {
        linkedBlockingQueue.clear()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return linkedBlockingQueue.addAll(elements)
    }

    override fun isEmpty(): Boolean {
        return linkedBlockingQueue.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return linkedBlockingQueue.iterator()
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return linkedBlockingQueue.retainAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return linkedBlockingQueue.removeAll(elements)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return linkedBlockingQueue.containsAll(elements)
    }


}
