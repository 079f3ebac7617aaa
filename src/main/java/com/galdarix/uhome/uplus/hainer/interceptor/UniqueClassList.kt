/*
 * Holds interceptor classes and rejects repeats, throwing with the message given at construction
 * when a class is added twice.
 */
package com.galdarix.uhome.uplus.hainer.interceptor

/**
 * @Description 盛放不重复的class对象
 *
 */
@Suppress("unused")
class UniqueClassList(tips: String) : ArrayList<Any>() {

    private var tips = "Exception: Not Support add twice!"

    /**
     * The constructor argument always replaces the default text.
     */
    init {
        this.tips = tips
    }

    override fun removeAt(index: Int): Any {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

    fun add(clazz: Class<out Interceptor>): Boolean {
        // Class objects compare by identity, so adding A then B works but adding A twice throws.
        if (contains(clazz)) {
            throw RuntimeException(tips)
        }
        return super.add(clazz)
    }
}
