/*
 * Picks the presenter for the binding guide home page from the bind type of the cached product and
 * registers it with the view. The product and binding info are read once from the
 * DeviceBindDataCache singleton when the object is built. The init block checks the type
 * predicates in a fixed order, and the first match wins. The view gets a newly built subclass
 * presenter, never this object. Its predicates compare bindType as a whole string, ignoring case.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo

/**
 * 首页GuideHome Presenter
 */
open class GuideHomePresenter (context: Context, view: GuideHomeContract.View,
                          referPageId: String, gioReferPageUrl: String) {

    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    val bindingInfo: BindingInfo = DeviceBindDataCache.getInstance().bindingInfo

    /**
     * Order matters only when predicates overlap. For example, a gatewayLink product whose
     * deviceRole is not "2" matches no branch and falls through to GuideHomeBasePresenter.
     */
    init {
        view.setPresenter(when {
            isBtDevice() -> BlePurePresenterHome(context, view, referPageId, gioReferPageUrl) //低功耗
            isSlaveDevice() -> SlavePresenterHome(context, view, referPageId, gioReferPageUrl) //网关从设备配网
            isBLEAdvDevice() -> BLEAdvStepPresenterHome(context, view, referPageId, gioReferPageUrl)//蓝牙广播配网
            // QrOauth and Scancode products share the same scan-based presenter.
            isQrOauthDevice() || isScanDevice() -> GuideHomeScanBasePresenter(context, view,
                referPageId, gioReferPageUrl)//扫码配网
            isScanNHDevice() -> ScancodeNHGuidePresenter(context, view, referPageId, gioReferPageUrl)//NH扫码配网
            isBleAndSoftAPDevice() || isSoftAPDevice() -> BleAndSoftAPGuidePresenter(context, view,
                referPageId, gioReferPageUrl)
            else -> GuideHomeBasePresenter(context, view, referPageId, gioReferPageUrl)
        })
    }

    //是否是低功耗
    private fun isBtDevice(): Boolean {
        // Both "BT" and "BLE" count, in any case, such as "ble". Because equals compares the full
        // string, "BLE&SoftAP" does not match here and reaches the later SoftAP branch.
        return productInfo.bindType.equals("BT", true)||productInfo.bindType.equals("BLE",true)
    }

    //是否是slave设备
    private fun isSlaveDevice(): Boolean {
        // All four conditions must hold: bindType is gatewayLink, readDevice is present,
        // deviceRole is exactly "2", and batchBind is not true. A null batchBind still passes.
        return productInfo.bindType.equals("gatewayLink", true) && productInfo.readDevice != null
                && "2" == productInfo.readDevice?.deviceRole && productInfo.readDevice?.batchBind != true
    }

    //判断是否是蓝牙广播配网
    private fun isBLEAdvDevice(): Boolean {
        return productInfo.bindType.equals("BLEBroadcast", true)
    }

    //判断是否是扫码登录配网
    private fun isQrOauthDevice(): Boolean {
        return productInfo.bindType.equals("QrOauth", true)
    }

    //判断是否是扫码配网
    private fun isScanDevice(): Boolean {
        return productInfo.bindType.equals("Scancode", true)
    }

    private fun isScanNHDevice(): Boolean {
        // This is a full-string match, so "Scancode" never matches here. Only "ScanCode_NH", in
        // any case, reaches the NH presenter.
        return productInfo.bindType.equals("ScanCode_NH", true)
    }

    private fun isBleAndSoftAPDevice(): Boolean {
        return productInfo.bindType.equals("BLE&SoftAP", true) // 蓝牙 + Wifi
    }

    private fun isSoftAPDevice(): Boolean {
        return productInfo.bindType.equals("SoftAP", true) // 热点配网
    }

}
