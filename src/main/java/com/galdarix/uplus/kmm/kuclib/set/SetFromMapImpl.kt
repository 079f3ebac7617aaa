package com.galdarix.uplus.kmm.kuclib.set

/**
 * A mutable set whose elements are the keys of [map]; each element maps to true. With a
 * concurrent map behind it the set is as thread-safe as that map.
 */
class SetFromMap<E>(private val map: MutableMap<E, Boolean>) : AbstractMutableSet<E>() {

    override val size: Int
        get() = map.size

    override fun add(element: E): Boolean = map.put(element, true) == null

    override fun remove(element: E): Boolean = map.remove(element) != null

    override fun contains(element: E): Boolean = map.containsKey(element)

    override fun clear() = map.clear()

    override fun iterator(): MutableIterator<E> = map.keys.iterator()
}
