package com.galdarix.uplus.kmm.common.queue

/**
 * First in, first out: push/add put an element at the back, poll/pop/remove take it from the
 * front, peek looks at the front.
 */
class FIFOQueue<T : Any> : MutableQueue<T>, AbstractCollection<T>() {
    private val elements = ArrayDeque<T>()

    override val size: Int
        get() = elements.size

    override fun iterator(): Iterator<T> = elements.iterator()

    override fun add(element: T) {
        elements.addLast(element)
    }

    override fun addAll(elements: Collection<T>): Boolean = this.elements.addAll(elements)

    override fun remove(): T = elements.removeFirst()

    override fun peek(): T = elements.first()

    override fun peekOrNull(): T? = elements.firstOrNull()
}
