/*
 * Handles the screen that offers Wi-Fi or wired networking for a device. Choosing the wired option
 * sets the bind type, takes a device id from BLE discovery when none is known, and asks Binding
 * for open-window devices matching that id. The first device found is stored in
 * DeviceBindDataCache, where the wired bind step reads it. If no device is found or the SDK
 * reports an error, the user goes to the guide page; if there is no id at all, the user goes to
 * the scan page.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.CellularDeviceBindInfo
import com.galdarix.uhome.usdk.bind.OpenWindowDeviceBindInfo

/**
 * wifi/线路组网提示 presenter
 */
class WifiWiredChoosePresenter(
    view: ChooseNetworkContract.View,
    context: Context
) : ChooseNetworkPresenter(view, context) {

    companion object {
        private const val TIME_OUT = 5
    }

    override fun start() {
        super.start()
        view.showNewDirect()
        view.showHelpText(context.getString(R.string.choose_wifi_wired_type_hint))
    }

    override fun resetBindType() {
        // Restores the default bind type. This differs from the type that clickChooseNetView sets.
        productInfo.bindType = "BLE&CloudDirectLink"
    }

    override fun clickChooseNetView() {
        productInfo.bindType = "CloudDirectLink@BLE"
        // A device id that is already known wins; BLE discovery is asked only when the id is null
        // or empty.
        if (productInfo.deviceId.isNullOrEmpty()) {
            productInfo.deviceId = getDeviceIdFromBle()
        }
        //优先判断是否有deviceId
        if (productInfo.deviceId.isNullOrEmpty()) {
            //跳转
            view.jumpScanBindPage()
        } else {
            executeJump()
        }
    }

    private fun executeJump() {
        view.showProgressDialog()
        // The device id is used as the module id of the query, with TIME_OUT (5) as its timeout.
        val info = CellularDeviceBindInfo.Builder()
            .moduleID(productInfo.deviceId)
            .timeout(TIME_OUT)
            .build()
        Binding.getSingleInstance().getOpenWindowDevices(
            info,
            object : ICallback<List<OpenWindowDeviceBindInfo>> {
                override fun onSuccess(ret: List<OpenWindowDeviceBindInfo>?) {
                    Log.logger()
                        .debug("BindingDevice WifiWiredChoosePresenter getOpenWindowDevices onSuccess ret size:${ret?.size}")
                    view.dismissProgressDialog()
                    if (ret.isNullOrEmpty()) {
                        view.jumpGuidePage()
                    } else {
                        // Only the first entry is kept; any further devices in the list are
                        // ignored.
                        val openWindowDeviceBindInfo = ret[0]
                        DeviceBindDataCache.getInstance().bindingInfo.openWindowDeviceBindInfo =
                            openWindowDeviceBindInfo
                        view.jumpBindPage()
                    }
                }

                override fun onFailure(usdkError: uSDKError?) {
                    Log.logger()
                        .debug("BindingDevice WifiWiredChoosePresenter getOpenWindowDevices onFailure:$usdkError")
                    view.dismissProgressDialog()
                    view.jumpGuidePage()
                }
            })
    }

    /**
     * 从ble发现的设备信息获取deviceId
     */
    private fun getDeviceIdFromBle(): String? {
        val productNo = productInfo.productNo
        val bleName = productInfo.wifiName
        // The lookup uses the product number and the BLE name held in wifiName. If nothing is
        // found it returns null, which sends the user to the scan page.
        val discoverInfo = Discoverer.INSTANCE.getDiscoverInfo("", productNo, bleName)
        return discoverInfo?.getDevId()
    }

    override fun getLeftViewBindType(): String {
        return "BLE&SoftAP"
    }

    /**
     * This matches the bind type that clickChooseNetView assigns.
     */
    override fun getRightViewBindType(): String {
        return "CloudDirectLink@BLE"
    }
}
