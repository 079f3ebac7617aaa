/*
 * Contract for building a DiscoverDevInfo from two inputs, with null meaning no result.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.convert

import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo

/**
 * 接口类
 *
 */
interface IDiscoverDevInfoConvert<T, K> {
    fun convert(t: T, k: K): DiscoverDevInfo?
}
