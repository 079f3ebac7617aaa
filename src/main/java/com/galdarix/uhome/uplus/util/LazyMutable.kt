/*
 * Provides a read-write property delegate that runs the initializer on the first read, as lazy
 * does, but also accepts writes. Reads of an already-set value skip the lock, while writes always
 * take it.
 */
package com.galdarix.uhome.uplus.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LazyMutable<T>(val initializer: () -> T) : ReadWriteProperty<Any?, T> {

    private object UninitializedValue

    @Volatile
    private var prop: Any? = UninitializedValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The value is checked again inside the lock so that racing first readers run the
        // initializer only once; a value set earlier by setValue skips the initializer entirely.
        return if (prop == UninitializedValue) synchronized(this) {
            val value = if (prop == UninitializedValue) initializer().also { prop = it } else prop
            @Suppress("UNCHECKED_CAST")
            value as T
        } else prop as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(this) {
            prop = value
        }
    }
}
