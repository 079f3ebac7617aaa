/*
 * Adds head-of-queue insert, remove and inspect calls to a mutable collection; poll and peek may
 * return null.
 */
package com.galdarix.uplus.kmm.kuclib.queue

interface Queue<E>: MutableCollection<E> {
    override fun add(element: E): Boolean
    fun offer(element: E): Boolean
    fun remove(): E
    fun poll(): E?
    fun element(): E
    fun peek(): E?
}
