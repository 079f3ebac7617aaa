/*
 * Contract for a discoverer: filter decides whether an item qualifies, and getResource hands back
 * its resource through a callback.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

interface IDiscover<T, out K> {
    fun filter(discoverInfo: T) : Boolean
    fun getResource(discoverInfo: T, callback: (K) -> Unit)
}
