/*
 * Presenter for DevScanBoth products, whose start shows the new-direct panel. Both options trace
 * the chosen config type, store a concrete bindType in the cache and open the guide page. The
 * Wi-Fi option stores DevScan and the other option stores DevScanWithoutAP.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.TraceTool

class DevScanBothPresenter(view: ChooseNetworkContract.View, context: Context) : ChooseNetworkPresenter(view, context) {

    override fun start() {
        super.start()
        view.showNewDirect()
    }

    /**
     * Replaces the base clickWiFi entirely. As a result, no click_type1 event is reported, and the
     * guide page opens instead of the Wi-Fi connect page.
     */
    override fun clickWiFi() {
        TraceTool.chooseNetworkTrace(ProductInfo.ConfigType.getPosition("DevScan"))
        productInfo.bindType = "DevScan"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view.jumpGuidePage()
    }

    override fun clickChooseNetView() {
        TraceTool.chooseNetworkTrace(ProductInfo.ConfigType.getPosition("DevScanWithoutAP"))
        productInfo.bindType = "DevScanWithoutAP"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view.jumpGuidePage()
    }

    override fun getLeftViewBindType(): String {
        return "DevScan"

    }

    override fun getRightViewBindType(): String {
        return "DevScanWithoutAP"
    }
}
