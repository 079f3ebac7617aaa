/*
 * Generic predicate where filter returns true to keep an item and false to drop it.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.filter

internal interface IFilter<T> {
    fun filter(t: T): Boolean
}
