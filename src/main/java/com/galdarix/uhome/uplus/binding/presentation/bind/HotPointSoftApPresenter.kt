/*
 * A soft-AP bind variant that uses the phone's hotspot as the router. It flags the binding as a
 * hotspot bind, sets the timeout to 135, and prompts for the hotspot when it is closed.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.wifi.HotPointTool

class HotPointSoftApPresenter(context: Context, view: BindContract.NewStepView) :
    NewSoftApPresenter(context, view) {

    override fun startBind() {
        super.startBind()
        bindingInfo.setHotspot(true)
    }

    override fun onSwitchRouter() {
        if (!HotPointTool.isWifiApOpen(context)) {
            stepView.showOpenHotPointDialog()
        }
    }

    override fun setBindTimeout() {
        bindingInfo.setBindTimeout(135)
    }

    override fun restartBind() {
        super.restartBind()
        // The dialog appears only in BIND status with the hotspot off.
        if (bindStatus == BindStatus.BIND && !HotPointTool.isWifiApOpen(context)) {
            stepView.showOpenHotPointDialog()
        }
    }
}
