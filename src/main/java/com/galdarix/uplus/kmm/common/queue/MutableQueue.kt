/*
 * Extends the read-only Queue with writes: implementers supply add, addAll and remove, while push,
 * pushAll, poll and pop are defaults that delegate down to them.
 */
package com.galdarix.uplus.kmm.common.queue

import java.util.NoSuchElementException

/**
 * 可修改的队列，支持添加元素和移除元素。
 */
public interface MutableQueue<T : Any> : Queue<T> {
    /**
     * 将特定元素添加到队列。
     */
    public fun add(element: T)

    /**
     * 将所有 [elements] 添加到队列。
     */
    public fun addAll(elements: Collection<T>): Boolean

    /**
     * 从队列中删除前端处的元素。
     *
     * 如果队列为空，则抛出 [NoSuchElementException]。
     * 您可以使用 [removeOrNull] 通过空检查，或者使用 [isEmpty] 函数防止异常。
     */
    public fun remove(): T

    /**
     * 从队列中删除前端的元素。
     *
     * 如果队列为空，则返回 `null`。
     */
    public fun removeOrNull(): T? = try {
        // Only NoSuchElementException is turned into null; any other exception from remove still
        // propagates.
        remove()
    } catch (e: NoSuchElementException) {
        null
    }

    public fun pushAll(elements: Collection<T>): Boolean = addAll(elements)

    public fun poll(): T? = removeOrNull()

    /**
     * Ends in removeOrNull, so pop on an empty queue yields null instead of throwing.
     */
    public fun pop(): T? = poll()

    public fun push(element: T): Unit = add(element)

}
