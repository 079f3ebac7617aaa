/*
 * Builds start options from the app ID, app key and server environment, then starts the SDK
 * asynchronously. On success it sets the shared start state, which notifies listeners such as the
 * one in SDKStartStateProperty. A failure is only logged.
 */
package com.galdarix.uhome.uplus.binding.domain.sdk

import android.content.Context
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.binding.Environment
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKManager
import com.galdarix.uhome.usdk.api.uSDKStartOptions
import com.galdarix.uhome.usdk.api.uSDKState
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError

class SDKStarter(val context: Context) {

    /**
     * 初始化SDK
     */
    fun start() {
        // Safe DNS is enabled only for the EV_SC server environment; every other environment
        // starts with no extra feature.
        val feature =
            if (Environment.getServerEnv(context) == Environment.ServerEnv.EV_SC)
                uSDKManager.SDK_FEATURE_SAFE_DNS else uSDKManager.SDK_FEATURE_NONE

        //启动参数设置
        val options: uSDKStartOptions =
            uSDKStartOptions.Builder().setAppID(AppUtils.getAppId(context))
                .setAppKey(AppUtils.getAppKey(context))
                .setFeatures(feature)
                .setArea(0)
                .isBleSearchControllableDevice(false).build()
        //初始化SDK

        Log.logger().debug("BindingDevice startSDK start")
        uSDKManager.getSingleInstance().startSDK(options, object : ICallback<Void> {
            override fun onSuccess(t: Void?) {
                Log.logger().debug("BindingDevice startSDK success")
                // This is the same assignment that SDKStartStateBroadcastReceiver makes, so either
                // path can move the state to started.
                SDKStartStateProperty.sdkStartState.sdkAttribute = uSDKState.STATE_STARTED
            }

            override fun onFailure(error: uSDKError) {
                // There is no retry and no state change on failure, so the start state keeps its
                // previous value.
                Log.logger().debug("BindingDevice startSDK error uSDKError={}", error.toString())
            }
        })
    }
}
