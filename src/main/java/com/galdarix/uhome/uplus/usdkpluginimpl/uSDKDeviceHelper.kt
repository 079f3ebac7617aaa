/*
 * Maps the SDK's online state to the plugin's real-online value. OnlineNotReady and OnlineReady
 * map to their matching values, while null and any other state map to OFFLINE.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnlineV2
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2

class uSDKDeviceHelper {
    companion object {
        fun convertToUpDeviceRealOnlineV2(state: uSDKDeviceOnlineStateV2?) : UpDeviceRealOnlineV2 {
            return state?.run {
                when(state) {
                    uSDKDeviceOnlineStateV2.OnlineNotReady -> {
                        UpDeviceRealOnlineV2.ONLINE_NOT_READY
                    }
                    uSDKDeviceOnlineStateV2.OnlineReady -> {
                        UpDeviceRealOnlineV2.ONLINE_READY
                    }
                    else -> {
                        UpDeviceRealOnlineV2.OFFLINE
                    }
                }
            } ?: UpDeviceRealOnlineV2.OFFLINE
        }
    }
}
