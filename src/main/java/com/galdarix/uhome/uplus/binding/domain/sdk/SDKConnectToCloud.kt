/*
 * Sets the current user's ID and token from the user domain on the device SDK singleton, or clears
 * them. Both methods update the trace tool before the SDK call and only log the error value the
 * SDK returns.
 */
package com.galdarix.uhome.uplus.binding.domain.sdk

import android.content.Context
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKUserInfo

class SDKConnectToCloud {

    /**
     * 设置用户信息，连接云
     */
    fun connectToCloud(context: Context) {
        Log.logger().debug("BindingDevice connectToCloud start")
        // Declared outside the try so the catch block can log whichever value was read before the
        // failure.
        var userId: String? = null
        var token: String? = null
        // If reading the auth data throws, the error is logged and setUserInfo below is not
        // called.
        try {
            userId = UpUserDomainInjection.provideUserDomain().authData.uHomeUserId
            token = UpUserDomainInjection.provideUserDomain().authData.uHomeToken
        } catch (e: Exception) {
            Log.logger().error("BindingDevice connectToCloud error userId={}, token={}", userId, token, e)
            return
        }

        //设置用户信息
        val userInfo: uSDKUserInfo =
            uSDKUserInfo.Builder().setUserID(userId).setUserToken(token).build()
        // Trace user info is set before the SDK call and is given only the token, not the user ID.
        TraceTool.setUserInfoDiTrace(context, token)
        val error = uSDKDeviceManager.getSingleInstance().setUserInfo(userInfo)
        Log.logger().debug("BindingDevice connectToCloud error={}", error)
    }

    /**
     * 清除用户信息，断开与云端的连接
     */
    fun disconnectToCloud(context: Context) {
        Log.logger().debug("BindingDevice disconnectToCloud start")
        // Called without a token here, in contrast to the token-bearing call in connectToCloud.
        TraceTool.setUserInfoDiTrace(context)
        // Passing null clears the user info that connectToCloud set.
        val error = uSDKDeviceManager.getSingleInstance().setUserInfo(null)
        Log.logger().debug("BindingDevice disconnectToCloud error={}", error)
    }
}
