/*
 * Drives the BLE mesh device search. It shows the "not found" text when created and keeps only BLE
 * mesh devices whose product code matches the current productNo. When a single device is found, it
 * copies that device's name into productInfo.wifiName. The help page it opens is keyed "noble".
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util

class BleMeshSearchPresenter(view: BatchBindSearchContract.View, ctx: Context) : BatchBindBaseSearchPresenter(view, ctx) {

    init {
        view.showSearchNonView(ctx.resources.getString(R.string.not_search_ble_dev))
    }

    override fun filterBatchBindDevice(discoverInfo: DiscoverInfo): Boolean {
        // This uses the same match rule as BleMeshBindPresenter, so a null productNo rejects every
        // device.
        return (discoverInfo.discoverChannel == DiscoverChannel.BLE_MESH &&
                productInfo.productNo != null && productInfo.productNo == discoverInfo.productCode)

    }

    override fun handleSearchSingleDevice(discoverInfo: DiscoverInfo) {
        super.handleSearchSingleDevice(discoverInfo)
        // The safe call skips the name copy when productInfo is null.
        productInfo?.wifiName = discoverInfo.name
    }

    override fun jumpHelpPage() {
        BindingHelpH5Util.goToBindingHelpPage("noble", ctx)
    }
}
