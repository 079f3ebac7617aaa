/*
 * Forwards log setup to the SDK manager singleton. The plugin log level is converted to the SDK
 * level by its numeric value. The SDK's result is converted back to a plugin error constant the
 * same way before the caller's callback is called.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKErrorConst
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKLogLevelConst
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IuSDKCallback
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKManager

class USDKManagerImpl : uSDKManager {
    override fun initLog(level: uSDKLogLevelConst, isWriteToFile: Boolean, callback: IuSDKCallback) {
        com.galdarix.uhome.usdk.api.uSDKManager.getSingleInstance().initLog(
            com.galdarix.uhome.usdk.api.uSDKLogLevelConst.getInstance(level.value),
            isWriteToFile
        ) {
            callback.onCallback(uSDKErrorConst.getInstance(it.value))
        }
    }
}
