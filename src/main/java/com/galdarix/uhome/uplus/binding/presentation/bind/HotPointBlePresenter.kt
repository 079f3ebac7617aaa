/*
 * A BLE bind variant for when the phone's own hotspot acts as the router. It marks the binding as
 * a hotspot bind, sets the timeout to 135, and asks the user to open the hotspot when it is off.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.HotPointTool

class HotPointBlePresenter(
    context: Context,
    view: BindContract.NewStepView,
    sdkDiscoverInfo: SDKDiscoverInfo
) : NewBlePresenter(context, view, sdkDiscoverInfo) {

    override fun startBind() {
        super.startBind()
        bindingInfo.setHotspot(true)
    }

    override fun onSwitchRouter() {
        if (!HotPointTool.isWifiApOpen(context)) {
            stepView.showOpenHotPointDialog()
        }
    }

    override fun restartBind() {
        super.restartBind()
        // The prompt appears only when the restarted bind is in BIND status and the hotspot is
        // still closed.
        if (bindStatus == BindStatus.BIND && !HotPointTool.isWifiApOpen(context)) {
            stepView.showOpenHotPointDialog()
        }
    }

    override fun setBindTimeout() {
        bindingInfo.setBindTimeout(135)
    }
}
