/*
 * Starts the uSDK with the app ID and key from AppUtilsDelegate and, only after the SDK reports
 * success, begins device scanning through DiscoverManager. start builds the options, hands them to
 * UsdkManagerDelegate and acts in the callback; a failure is only logged, so no scan runs and
 * nothing is retried.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.sdk

import android.content.Context

import com.galdarix.uhome.uplus.updiscoverdevice.DiscoverManager
import com.galdarix.uhome.uplus.updiscoverdevice.Environment
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.AppUtilsDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.UsdkManagerDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import com.galdarix.uhome.usdk.api.uSDKManager
import com.galdarix.uhome.usdk.api.uSDKStartOptions
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError

class SDKStarter(
    private val context: Context,
    private val discoverManager: DiscoverManager,
    private val usdkManagerDelegate: UsdkManagerDelegate,
    private val appUtilsDelegate: AppUtilsDelegate
) {
    fun start() {
        // Safe DNS is turned on only when the server environment is EV_SC; every other environment
        // starts with no extra features.
        val features = if (Environment.getServerEnv(context) == Environment.ServerEnv.EV_SC)
            uSDKManager.SDK_FEATURE_SAFE_DNS
        else
            uSDKManager.SDK_FEATURE_NONE

        val options = uSDKStartOptions.Builder()
            .setAppID(appUtilsDelegate.appId)
            .setAppKey(appUtilsDelegate.appKey)
            .setFeatures(features)
            .setArea(0)
            .build()
        Log.logger()?.debug("UPDiscoverDevice startSDK start")
        usdkManagerDelegate.startSDK(options, object : ICallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                Log.logger()?.debug("UPDiscoverDevice startSDK success")
                // Scanning is started only from this success callback, so the SDK is running
                // before any scan begins.
                discoverManager.startScan(context)
            }

            override fun onFailure(uSDKError: uSDKError) {
                Log.logger()?.debug("UPDiscoverDevice startSDK error uSDKError={}", uSDKError.toString())
            }
        })
    }
}
