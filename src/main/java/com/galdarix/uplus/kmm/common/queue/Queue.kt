package com.galdarix.uplus.kmm.common.queue

/**
 * 一种只读队列，支持从队列前端检索对象。
 * 由 [MutableQueue] 扩展。
 */
public interface Queue<out T> : Collection<T> {
    /**
     * 检索但不删除此队列的堆栈顶部元素。
     *
     * @see peekOrNull
     */
    public fun peek(): T

    /**
     * 检索但不删除此队列的堆栈顶部元素，
     * 如果队列为空，返回空。
     *
     * @see peek
     */
    public fun peekOrNull(): T?
}
