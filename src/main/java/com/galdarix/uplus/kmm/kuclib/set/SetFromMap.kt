/*
 * Builds a mutable set backed by the given map, using SetFromMap.
 */
package com.galdarix.uplus.kmm.kuclib.set

fun <E>newSetFromMap(map:MutableMap<E,Boolean>):MutableSet<E>{
    return SetFromMap(map)
}
