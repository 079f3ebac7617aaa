/*
 * Presenter for SoftAP@NewDirectLink@key products, whose start shows the new-direct panel.
 * Choosing that panel sets bindType to NewDirectLink@key. It then routes by how many wired-gateway
 * devices of this product appear in Discoverer.discoverList.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer

class WiredGatewayPresenter(view: ChooseNetworkContract.View, context: Context) : ChooseNetworkPresenter(view, context) {

    override fun start() {
        super.start()
        view.showNewDirect()
    }

    override fun clickChooseNetView() {
        productInfo.bindType = "NewDirectLink@key"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        handleNewDirectLinkKeyBindType()
    }

    /**
     * Counts entries found over the NEW_DIRECT_LINK_KEY channel whose productCode equals the
     * cached productNo, and writes productInfo back to the cache on each match.
     */
    private fun getDiscoveryCountByProdNo(): Int {

        var discoVeryCount = 0
        for (info in Discoverer.discoverList) {
            if (info.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY
                    && info.productCode == productInfo.productNo) {

                // Each match overwrites wifiName, so with two matches the second one's name is
                // kept.
                productInfo.wifiName = info.name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                discoVeryCount++
            }
        }
        return discoVeryCount
    }

    private fun handleNewDirectLinkKeyBindType() {
        val discoveryCount = getDiscoveryCountByProdNo()
        // Routes by count: zero shows the gateway dialog, exactly one opens the key page, and two
        // or more open the search page.
        if (discoveryCount == 0) {
            view.showDisconnectGatewayDialog()
        } else if (discoveryCount == 1) {
            view.jumpNewDirectLinkKeyPage()
        } else {
            view.jumpNewDirectLinkKeySearchPage()
        }
    }

    override fun getLeftViewBindType(): String {
        return "SoftAP"
    }

    override fun getRightViewBindType(): String {
        return "NewDirectLink@key"
    }
}
