/*
 * Predicate that copies discovery details onto each ProductInfo passing through and always accepts
 * it, so inside a filter it acts purely as a mutation step.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo

import io.reactivex.functions.Predicate

internal class ProductInfoDecorator(
    private val discoverInfo: DiscoverInfo,
    private val bindType: String
) : Predicate<ProductInfo> {
    override fun test(productInfo: ProductInfo): Boolean {
        // bindType is overwritten only for the soft AP, BLE and direct-link-without-verification
        // channels; for any other channel the product keeps its existing bindType.
        if (discoverInfo.discoverChannel == DiscoverChannel.SOFT_AP
            || discoverInfo.discoverChannel == DiscoverChannel.BLE
            || discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION
        ) {
            productInfo.bindType = bindType
        }
        productInfo.setWifiName(discoverInfo.name, true)
        productInfo.deviceId = discoverInfo.devId
        // Always true, so no product is ever filtered out.
        return true
    }
}
