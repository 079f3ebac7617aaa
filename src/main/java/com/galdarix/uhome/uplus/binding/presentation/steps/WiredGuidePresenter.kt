/*
 * Replaces the guide page's combined scan with a polling query for open-window devices that match
 * the product's device id. Each empty result or failure issues the same request again at once, so
 * polling goes on until a device is found or stopScanBleAndSoftApInGuide sets the stop flag. A
 * found device is cached and the bind page opens.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.CellularDeviceBindInfo
import com.galdarix.uhome.usdk.bind.OpenWindowDeviceBindInfo

class WiredGuidePresenter(
    ctx: Context, view: GuideHomeContract.View, referPageId: String,
    gioReferPageUrl: String
) :
    BleAndSoftAPGuidePresenter(ctx, view, referPageId, gioReferPageUrl) {

    /**
     * Checked in both callbacks; once set it is never cleared here, so late results of an
     * outstanding request are ignored rather than cancelled.
     */
    private var scanStoped = false

    companion object {
        // getOpenWindowDevices的扫描超时时间
        private const val TIME_OUT = 120
    }

    override fun scanBleAndSoftApTogether() {
        val param = CellularDeviceBindInfo.Builder()
            .moduleID(productInfo.deviceId).timeout(TIME_OUT)
            .build()

        Binding.getSingleInstance().getOpenWindowDevices(param,
            object : ICallback<MutableList<out OpenWindowDeviceBindInfo>> {

                override fun onSuccess(ret: MutableList<out OpenWindowDeviceBindInfo>?) {
                    Log.logger()
                        .debug("BindingDevice getOpenWindowDevices onSuccess ret size:" + ret?.size)

                    // The flag is read only when a result arrives, so a stop during a pending
                    // request still lets that request run to its timeout.
                    if (!scanStoped) {
                        if (ret.isNullOrEmpty()) {
                            //未找到模组，重新扫描
                            scanBleAndSoftApTogether()
                        } else {
                            //找到模组了，跳绑定页去做绑定
                            val bindInfo = ret[0]
                            DeviceBindDataCache.getInstance().bindingInfo.openWindowDeviceBindInfo =
                                bindInfo
                            gotoBleAndSoftApBindPage()
                        }
                    }
                }

                override fun onFailure(e: uSDKError?) {
                    Log.logger().debug("BindingDevice getOpenWindowDevices onFailure error = $e")

                    if (!scanStoped) {
                        scanBleAndSoftApTogether()
                    }
                }
            })
    }

    override fun stopScanBleAndSoftApInGuide() {
        scanStoped = true
    }
}
