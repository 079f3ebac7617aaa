/*
 * Forwards every queue call to a java.util.concurrent.ConcurrentLinkedQueue, giving a
 * non-blocking, unbounded linked queue behind the library's own Queue interface. All state lives
 * in the backing queue, so several threads can share one instance without outside locking.
 */
package com.galdarix.uplus.kmm.kuclib.queue

import java.io.Serializable
import java.util.concurrent.ConcurrentLinkedQueue

class KmmConcurrentLinkedQueue<E>: Queue<E>,Serializable {
    /**
     * Built on first access, not at construction; Kotlin's default lazy is synchronized, so
     * threads racing on the first call still share one backing queue.
     */
    private val concurrentLinkedQueue by lazy { ConcurrentLinkedQueue<E>() }

    /**
     * Counts by walking the nodes, so it takes time in proportion to length and may already be
     * stale while other threads add or remove.
     */
    override val size: Int
        get() = concurrentLinkedQueue.size
    override fun clear() {
        concurrentLinkedQueue.clear()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return concurrentLinkedQueue.addAll(elements)
    }

    override fun isEmpty(): Boolean {
        return concurrentLinkedQueue.isEmpty()
    }

    /**
     * The iterator is weakly consistent: it never throws on concurrent changes and may or may not
     * show them.
     */
    override fun iterator(): MutableIterator<E> {
        return concurrentLinkedQueue.iterator()
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return concurrentLinkedQueue.retainAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return concurrentLinkedQueue.removeAll(elements)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return concurrentLinkedQueue.containsAll(elements)
    }

    override fun contains(element: E): Boolean {
        return concurrentLinkedQueue.contains(element)
    }

    /**
     * The backing queue has no bound, so add and offer return true for any non-null element; a
     * null element throws NullPointerException.
     */
    override fun add(element: E): Boolean {
        return concurrentLinkedQueue.add(element)
    }

    override fun offer(element: E): Boolean {
        return concurrentLinkedQueue.offer(element)
    }

    /**
     * Throws NoSuchElementException on an empty queue, where poll returns null instead.
     */
    override fun remove(): E {
        return concurrentLinkedQueue.remove()
    }

    override fun remove(element: E): Boolean {
        return concurrentLinkedQueue.remove(element)
    }

    override fun poll(): E? {
       return concurrentLinkedQueue.poll()
    }

    override fun element(): E {
        return concurrentLinkedQueue.element()
    }

    override fun peek(): E? {
        return concurrentLinkedQueue.peek()
    }
}
