/*
 * Handles the device-card entrance for a product looked up by number. Once the user confirms, it
 * caches the product and the entrance tags, then passes control to device configuration. A failed
 * lookup or an empty result shows a toast and closes the page; the two cases differ only in which
 * toast is shown.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo

class DeviceForNetPresenter(context: Context, private val deviceEntranceView: Contract.DeviceEntranceView?, prodNo: String?) : ProductByNoPresenter(context, deviceEntranceView, prodNo), Contract.DeviceEntrancePresenter {

    override fun onConfirm(productInfo: ProductInfo) {
        // Both caches are written before handleDeviceConfiguration is called, so the product and
        // entrance info are stored ahead of the configuration step.
        cacheProductInfo(productInfo)
        cacheBindingInfo("8", EntranceType.DEVICE, EntranceForGio.DEVICE_CARD, EntranceL2ForGio.DEVICE_CARD)
        handleDeviceConfiguration(productInfo)
    }

    override fun onFailure(throwable: Throwable) {
        deviceEntranceView?.showProductInfoFailedToast()
        deviceEntranceView?.finishPage()
    }

    override fun onNonResult() {
        deviceEntranceView?.showDeviceBindFailedToast()
        deviceEntranceView?.finishPage()
    }

    override fun gioStartSelectModel() {
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.DEVICE_CARD.value)
    }

    override fun getDmth(): String = "7"

}
