/*
 * Drives the device-card entrance for a product fetched by code and bound without network
 * configuration. It registers itself on the view when constructed and caches the entrance info
 * before the parent lookup starts. On confirmation it caches the product and binds directly.
 * Lookup and bind failures are split by exception type: the known domain exception gets the
 * bind-failed toast, anything else gets the network-error toast, and every failure path closes the
 * page.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDeviceException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode

class DeviceForNonetPresenter(context: Context, private val deviceEntranceView: Contract.DeviceEntranceView?, val productCode: String?) : ProductByCodePresenter(context, deviceEntranceView, productCode), Contract.DeviceEntrancePresenter {

    init {
        deviceEntranceView?.setPresenter(this)
    }

    override fun start() {
        // Entrance info is cached before super.start(), so it is already stored when the code
        // lookup begins.
        cacheBindingInfo("8", EntranceType.DEVICE, EntranceForGio.DEVICE_CARD, EntranceL2ForGio.DEVICE_CARD)
        super.start()
    }

    override fun onConfirm(productInfo: ProductInfo) {
        cacheProductInfo(productInfo)
        bindNonetDevice()
    }

    override fun onFailure(throwable: Throwable) {
        // Only a GetProductInfoByCodeException also clears the cached product in
        // DeviceBindDataCache. Any other throwable only shows the network-error toast and leaves
        // the cache as it is.
        if (throwable is GetProductInfoByCode.GetProductInfoByCodeException) {
            DeviceBindDataCache.getInstance().productInfo = null
            deviceEntranceView?.showDeviceBindFailedToast()
            deviceEntranceView?.finishPage()
        } else {
            deviceEntranceView?.showNetworkErrorToast()
            deviceEntranceView?.finishPage()
        }
    }

    override fun onNonResult() {
        deviceEntranceView?.showDeviceBindFailedToast()
        deviceEntranceView?.finishPage()
    }

    override fun onNonetDeviceBindFailure(throwable: Throwable) {
        if (throwable is BindByNonNetDeviceException) {
            deviceEntranceView?.showDeviceBindFailedToast()
            deviceEntranceView?.finishPage()
        } else {
            deviceEntranceView?.showNetworkErrorToast()
            deviceEntranceView?.finishPage()
        }
    }

    override fun gioStartSelectModel() {
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.DEVICE_CARD.value)
    }

    override fun getDmth(): String = "7"

}
