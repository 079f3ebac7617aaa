/*
 * Keeps the binding module in step with the user's login. At construction and on the
 * onRefreshTokenSuccess action, it marks the shared LoginState as logged in, fetches a server
 * switch, and runs the after-login setup. It then either runs the post-SDK setup or starts the
 * SDK. On the onLogOut action, it marks the state logged out, disconnects from the cloud, and
 * stops and clears discovery. getSwitch sends its request on an IO thread and handles the reply on
 * the main thread, caching parsed scanning code info when that switch is on.
 */
package com.galdarix.uhome.uplus.binding.domain.login

import android.annotation.SuppressLint
import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.ScanningCodeInfo
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKConnectToCloud
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStartState
import com.galdarix.uhome.uplus.binding.domain.sdk.SDKStarter
import com.galdarix.uhome.uplus.binding.domain.usecase.CommonSwitch
import com.galdarix.uhome.uplus.binding.initAfterLogin
import com.galdarix.uhome.uplus.binding.initAfterLoginAndSDKStarted
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reacts to user login state changes.
 *
 */
class UserDomainListener(val context: Context): UpUserDomainListener {
    init {
        Log.logger().debug("BindingDevice UserDomainListener loginState={}", UpUserDomainInjection.provideUserDomain().loginState)
        // Only LOGGED_IN triggers setup, so constructing this while logged out does nothing beyond
        // the log line.
        val loginState = UpUserDomainInjection.provideUserDomain().loginState
        if (loginState == UpUserLoginState.LOGGED_IN) {
            LoginStateProperty.loginState.loginAttribute = UpUserLoginState.LOGGED_IN
            getSwitch()
            initAfterLogin(context)
            // When the SDK is not started yet, this branch skips initAfterLoginAndSDKStarted and
            // starts the SDK instead.
            if (SDKStartState.isSDKStarted()) {
                initAfterLoginAndSDKStarted(context)
            } else {
                SDKStarter(context).start()
            }
        }
    }

    override fun onReceived(action: String?, domain: UpUserDomain?) {
        Log.logger().debug("BindingDevice UserDomainListener action={}", action)
        // Any other action, including null, is ignored.
        when (action) {
            "onLogOut" -> {
                // The state is set before teardown, so listeners see LOGGED_OUT before the cloud
                // disconnect and scan stop.
                LoginStateProperty.loginState.loginAttribute = UpUserLoginState.LOGGED_OUT
                SDKConnectToCloud().disconnectToCloud(context)
                Discoverer.stopScan()
                Discoverer.clearScanData()
            }
            "onRefreshTokenSuccess" -> {
                // Runs the same sequence as the init block.
                LoginStateProperty.loginState.loginAttribute = UpUserLoginState.LOGGED_IN
                getSwitch()
                initAfterLogin(context)
                if (SDKStartState.isSDKStarted()) {
                    initAfterLoginAndSDKStarted(context)
                } else {
                    SDKStarter(context).start()
                }
            }
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, which this annotation acknowledges.
     */
    @SuppressLint("CheckResult")
    private fun getSwitch() {
        //get  switch
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // The empty string only triggers this flatMap on the IO thread, and the request
                // asks for the priorityScanningCodeInfo switch alone.
                CommonSwitch().executeUseCase(listOf("priorityScanningCodeInfo"))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    response ->
                    Log.logger().debug("BindingDevice CommonSwitch: $response <<< ${response.data?.size}")
                    // An unsuccessful response or null data leaves the cache untouched.
                    if (response.isSuccess) {
                        response.data?.forEach {
                            // Only status 1 counts as on. For example, status 0 skips the cache
                            // update.
                            val priorityScanningCodeInfoSwitch = it.status == 1
                            if(TextUtils.equals(it.switchType, "priorityScanningCodeInfo")){
                                if(priorityScanningCodeInfoSwitch){
                                    val listType = object : TypeToken<List<ScanningCodeInfo>>(){}.type
                                    // Gson reads info as a JSON list of ScanningCodeInfo. An
                                    // exception thrown in this handler is passed to the error
                                    // handler below.
                                    DeviceBindDataCache.getInstance().setPriorityScanningCodeInfoList(
                                        Gson().fromJson(it.info, listType))
                                    Log.logger().debug("BindingDevice CommonSwitch: priorityScanningCodeInfo =" + it.info)
                                }
                            }
                        }
                    }
                }, {
                    // Errors are only logged, so any list cached earlier stays in place.
                    error ->
                    Log.logger().debug("BindingDevice GetSwitch error={}", error.message)
                }
            )
    }
}
