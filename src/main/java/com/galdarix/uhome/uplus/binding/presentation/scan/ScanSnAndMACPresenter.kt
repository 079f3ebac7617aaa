/*
 * Turns a scanned code that holds both a machine code and a MAC into the next binding screen.
 * decode writes the MAC part into the cached ProductInfo as the device id, then executeJump asks
 * the SDK for open-window devices with that id. A device found there is stored in the bind-data
 * cache and opens the bind page, while an empty result or a failure opens the guide page.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan

import android.app.Activity
import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.checkMachineCodeAndMAC
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.CellularDeviceBindInfo
import com.galdarix.uhome.usdk.bind.OpenWindowDeviceBindInfo

class ScanSnAndMACPresenter(ctx: Context, view: ScanBindContract.View, activity: Activity) :
        ScanBindPresenter(ctx, view, activity) {

    companion object {
        // getOpenWindowDevices的超时时间
        private const val TIME_OUT = 5
    }

    /**
     * Taken from the cache when the presenter is built; decode sets its deviceId and executeJump
     * reads it back as the module id.
     */
    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    override fun start() {
        super.start()
        view.showTitle(ctx.getString(R.string.scan_code_title))
        view.showScanDesc(ctx.getString(R.string.scan_code_desc))
    }

    override fun decode(code: String?) {
        if (code != null && checkMachineCodeAndMAC(code)) {
            // 解析机身码和MAC并存的二维码
            try {
                // Parts are split on semicolons and checked in order, so with "A;MAC:B" the second
                // part gives deviceId "B"; the first non-empty MAC part wins and returns early.
                val infos = code.split(";")
                for (info in infos) {
                    if (info.startsWith("MAC:")) {
                        // replace removes every "MAC:" in the part, not only the prefix; a bare
                        // "MAC:" leaves an empty id and the loop moves on.
                        val deviceId = info.replace("MAC:", "")
                        if (deviceId.isNotEmpty()) {
                            productInfo.deviceId = deviceId
                            executeJump()
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                Log.logger().error("BindingDevice decode MachineCodeAndMAC error", e)
            }
        }
        // Reached when the code is null, fails the check, has no non-empty MAC part, or splitting
        // throws.
        view.showInvalidNHDialog()
    }

    /**
     * 查询开窗设备：查到则跳转绑定页，查不到或失败则跳转引导页
     */
    private fun executeJump() {
        view.showProgressDialog()
        val param = CellularDeviceBindInfo.Builder()
                .moduleID(productInfo.deviceId).timeout(TIME_OUT)
                .build()

        Binding.getSingleInstance().getOpenWindowDevices(param,
                object : ICallback<MutableList<out OpenWindowDeviceBindInfo>> {
                    override fun onSuccess(ret: MutableList<out OpenWindowDeviceBindInfo>?) {
                        Log.logger().debug("BindingDevice WifiWiredChoosePresenter getOpenWindowDevices onSuccess ret size:" + ret?.size)
                        view.dismissProgressDialog()

                        // Only the first returned device is kept; any extra entries are ignored.
                        if (ret.isNullOrEmpty()) {
                            view.jumpGuidePage()
                        } else {
                            val bindInfo = ret[0]
                            DeviceBindDataCache.getInstance().bindingInfo.openWindowDeviceBindInfo = bindInfo
                            view.jumpBindPage()
                        }
                    }

                    override fun onFailure(e: uSDKError?) {
                        Log.logger().debug("BindingDevice WifiWiredChoosePresenter getOpenWindowDevices onFailure:" + e)
                        view.dismissProgressDialog()

                        view.jumpGuidePage()
                    }
                })
    }

}
