/*
 * Lets Nebula modules push events to the web page through the container's MessageSender. Only
 * sendDataWarpToWeb does anything; every other method here does nothing.
 */
package com.galdarix.uhome.uplus.compat.nebula

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5Bridge
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CallBack
import com.alipay.mobile.h5container.api.H5Event
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager

class H5BridgeImpl(private var messageSender: ContainerPluginManager.MessageSender) :
    H5Bridge {
    override fun sendToWeb(event: H5Event?) {
    }

    override fun sendDataWarpToWeb(
        action: String,
        data: JSONObject?,
        callBack: H5CallBack?
    ) {
        // Sends the data as JSON text, or null when data is null; the H5CallBack is never called.
        messageSender.sendEventToH5(action, data?.toString())
    }

    override fun sendToNative(event: H5Event?) {
    }

    override fun sendToNative(event: H5Event?, bridgeContext: H5BridgeContext?) {
    }

    override fun onRelease() {
    }

    override fun sendToWeb(
        action: String?,
        param: JSONObject?,
        callback: H5CallBack?
    ) {
    }

    override fun monitorBridgeLog(
        action: String?,
        params: JSONObject?,
        callStatck: String?
    ) {
    }

}
