/*
 * Gives every USDKModule instance the same manager and device manager, held in a private object
 * and copied into companion properties. Building the device manager registers its listener with
 * the SDK, which therefore happens once rather than once per module.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceManager
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKManager
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKPlugin

class USDKModule: uSDKPlugin {
    companion object {
        private object Inner {
            val uSDKManager = USDKManagerImpl()
            val uSDKDeviceManager = USDKDeviceManagerImpl()
        }
        @JvmStatic
        private val uSDKManager: USDKManagerImpl = Inner.uSDKManager
        private val uSDKDeviceManager: USDKDeviceManagerImpl = Inner.uSDKDeviceManager
    }
    override fun getUSDKManager(): uSDKManager {
        return uSDKManager
    }

    override fun getUSDKDeviceManager(): uSDKDeviceManager {
        return uSDKDeviceManager
    }
}
