/*
 * Presenter for NB_IOT@softAP products. Its start shows the NB-IoT panel, and choosing that panel
 * sends the user to IMEI scanning.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class NbIotPresenter(view: ChooseNetworkContract.View, context: Context) : ChooseNetworkPresenter(view, context) {

    override fun start() {
        super.start()
        view.showNbIot()
    }

    override fun clickChooseNetView() {
        // Restores NB_IOT@softAP, the value read at construction, in case the Wi-Fi option had
        // already replaced it with BLE&SoftAP.
        productInfo.bindType = originalBindType
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view.jumpScanImeiPage()
    }

    override fun getLeftViewBindType(): String {
        return "SoftAP"
    }

    override fun getRightViewBindType(): String {
        return "NB-IoT"
    }
}
