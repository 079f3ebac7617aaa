package com.galdarix.uplus.kmm.common.queue

/**
 * Last in, first out (a stack): push/add put an element on top, pop/poll/remove take the top,
 * peek looks at it. pushAll pushes in the given order, so the last element ends on top.
 */
class LIFOQueue<T : Any> : MutableQueue<T>, AbstractCollection<T>() {
    private val elements = ArrayDeque<T>()

    override val size: Int
        get() = elements.size

    override fun iterator(): Iterator<T> = elements.asReversed().iterator()

    override fun add(element: T) {
        elements.addLast(element)
    }

    override fun addAll(elements: Collection<T>): Boolean = this.elements.addAll(elements)

    override fun remove(): T = elements.removeLast()

    override fun peek(): T = elements.last()

    override fun peekOrNull(): T? = elements.lastOrNull()
}
