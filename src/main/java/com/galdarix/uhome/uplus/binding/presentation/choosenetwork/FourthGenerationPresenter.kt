/*
 * Presenter for 4G@softAP products. Its start shows the 4G panel, and choosing that panel sends
 * the user to IMEI scanning.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class FourthGenerationPresenter(view: ChooseNetworkContract.View, context: Context) : ChooseNetworkPresenter(view, context) {

    override fun start() {
        super.start()
        view.show4G()
    }

    override fun clickChooseNetView() {
        // Restores 4G@softAP, the value read at construction, in case the Wi-Fi option had already
        // replaced it with BLE&SoftAP.
        productInfo.bindType = originalBindType
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view.jumpScanImeiPage()
    }

    override fun getLeftViewBindType(): String {
        return "SoftAP"
    }

    override fun getRightViewBindType(): String {
        return "4G"
    }
}
