/*
 * Mapping function that ignores its input string and returns the discovery channel held by the
 * DiscoverInfo given at construction.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

import io.reactivex.functions.Function

internal class ProductChannelMapper(private val discoverInfo: DiscoverInfo) :
    Function<String, DiscoverChannel> {
    //配网信息
    override fun apply(t: String): DiscoverChannel {
        // A null channel throws NullPointerException here, which fails the surrounding stream.
        return discoverInfo.discoverChannel!!
    }
}
