/*
 * Handles the two buttons of the NFC touch screen. relevanceDevice records a tracking event, loads
 * same-model added devices and chooses by their count: none ends the flow, exactly one is
 * associated at once, and several open the relevance page so the user can pick. bindDevice writes
 * an NFC BindingInfo to DeviceBindDataCache, then starts device configuration with the base
 * class's productInfo.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager

/**
 * Description: NFC触碰界面 Presenter
 */
class NfcTouchPresenter(
    context: Context,
    private val nfcTouchView: Contract.NFCTouchView?
) : NfcRelevanceBasePresenter(context, nfcTouchView), Contract.NfcTouchPresenter {

    init {
        // Hands this presenter back to the view during construction, so the view's field is set
        // once the constructor returns.
        view?.setPresenter(this)
    }

    override fun start() {}

    /**
     * The deviceId argument is not used here; the device comes from the loaded list.
     */
    override fun relevanceDevice(deviceId: String?) {
        // Gio
        gioSelectModelWiFiState(BindPageUrl.DEVICE_DETAIL.url)

        nfcTouchView?.showProdProgressDialog()
        handleSameModelDeviceList(allDeviceList = {
            nfcTouchView?.dismissProgressDialog()
            when (it.size) {
                0 -> { // 没有已添加设备
                    nfcTouchView?.showDeviceUnbindToast() // 关联失败提示
                    BindLifecycleManager.manager.destroy()
                }
                1 -> { // 只有一个已添加设备
                    // Example: a list holding a single device whose id is "A1" leads straight to
                    // updateNfcDeviceInfo("A1"), with no picker page.
                    updateNfcDeviceInfo(it[0].deviceId ?: "") // 关联设备
                }
                else -> { // 有多个已添加设备
                    nfcTouchView?.jumpToNfcRelevancePage()
                }
            }
        }, error = {
            nfcTouchView?.dismissProgressDialog()
            nfcTouchView?.showDeviceUnbindToast()
            BindLifecycleManager.manager.destroy()
        })
    }

    override fun bindDevice() {
        // 补充缓存绑定信息
        cacheBindingInfo()
        // 启动配网流程
        handleDeviceConfiguration(productInfo)
    }

    private fun cacheBindingInfo() {
        // A fresh BindingInfo replaces whatever binding info the cache held before.
        val bindInfo = BindingInfo()
        bindInfo.entranceForGio = EntranceForGio.NFC
        bindInfo.entranceL2ForGio = EntranceL2ForGio.NFC
        bindInfo.entranceType = EntranceType.NFC
        bindInfo.bindType = "7"
        DeviceBindDataCache.getInstance().bindingInfo = bindInfo
    }
}
