/*
 * Runs a two-step quick-connect bind for one device: first connect and bind, then send the
 * router's Wi‑Fi details to it. startBind arms a 15-second watchdog and starts the plugin session
 * through BindConfigManager with a callback. onSuccess moves the flow to step 2 through
 * updateRouterInfo, and onSsidEvent finishes it by opening the detail page and sending a
 * broadcast. Every failure, whether from the plugin or a watchdog, becomes a UnitException handled
 * in handleUnitException, which sets bindStatus and either shows a retry dialog or stops.
 * restartBind reads that bindStatus to resume at the matching step, and the shared main-looper
 * handler holds the pending watchdogs, which each failure or stop clears together.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galdarix.library.common.util.NetUtil
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.upbindconfigplugin.BindConfigManager
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo
import com.galdarix.uhome.usdk.base.api.ErrorConst
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * deviceId is used to look up BLE discovery data, to start the plugin session and as the deviceId
 * extra of the success broadcast.
 */
class QCBindPresenter(context: Context, view: BindContract.NewStepView, private val deviceId: String): NewStepPresenter(context, view) {

    /**
     * Exposes the same view object passed to the superclass as a plain field for Java callers.
     */
    @JvmField
    val newStepView: BindContract.NewStepView = view

    /**
     * Null until onSuccess copies bindSuccess.uplusId into it; it is read when launching the
     * detail page and in the broadcast.
     */
    private var typeId: String? = null

    companion object {
        /**
         * Return code put on the exception raised when the 15-second state watchdog fires.
         */
        private const val QC_BIND_STATE_ERROR_CODE = "900009"
        private const val DELAY_15000_MS = 15 * 1000L
        private const val DELAY_30000_MS = 30 * 1000L
        private const val COUNTDOWN_DURATION_60 = 60L
        private const val COUNTDOWN_DURATION_30 = 30L
        private const val PROGRESS_100 = 100
    }

    /**
     * Every watchdog is posted here and runs on the main thread; removeCallbacksAndMessages(null)
     * drops all pending ones at once.
     */
    private var handler = Handler(Looper.getMainLooper())

    init {
        // Step ids 1 and 2 match stepList[0] and stepList[1]; onBindFailed relies on these ids to
        // pick which result event to trace.
        stepList.add(BindStepInfo().apply { stepId = 1; text = context.getString(R.string.config_step_1); tips = context.getString(R.string.config_step_tips_2); bindStage = AnalyticBindStage.QC_CONNECT_AND_BIND })
        stepList.add(BindStepInfo().apply { stepId = 2; text = context.getString(R.string.config_step_3); tips = context.getString(R.string.config_step_tips_3); bindStage = AnalyticBindStage.QC_UPDATE_CONFIG_ROUTER_INFO })

        // Marks the bind type as BLE for analytics and publishes productInfo to the shared cache
        // so other bind code reads the same object.
        productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.BLE.position
        DeviceBindDataCache.getInstance().productInfo = productInfo

    }

    override fun getSDKDiscoverInfo(): SDKDiscoverInfo? {
        // Yields null when no BLE discovery is recorded for deviceId; the analytics helpers call
        // this twice per event.
        val sdkDiscoverInfo = Discoverer.getBLEDiscoveryInfoByDevId(deviceId)?.sdkDiscoverInfo

        Log.logger().debug("BindingDevice QCBind getSDKDiscoverInfo = $sdkDiscoverInfo")

        return sdkDiscoverInfo

    }

    /**
     * If nothing cancels it within 15 s, raises QC_STATE_ERROR, which handleUnitException turns
     * into the state-failure dialog; onEvent cancels it on either of its first two codes.
     */
    private fun postDelayedForQCBindStateError() {

        Log.logger().debug("BindingDevice QCBind postDelayedForQCBindStateError")

        handler.postDelayed(object: Runnable {
            override fun run() {

                Log.logger().debug("BindingDevice QCBind delayedForQCConnectError run")

                handleUnitException(UnitException(UnitException.Error.QC_STATE_ERROR).also { e ->
                    e.retCode = QC_BIND_STATE_ERROR_CODE
                })
            }
        }, DELAY_15000_MS)

    }

    /**
     * Same pattern with a 30 s delay and QC_CONNECT_ERROR; only restartBind arms it, after a
     * connect failure.
     */
    private fun postDelayedForQCConnectError() {

        Log.logger().debug("BindingDevice QCBind postDelayedForQCConnectError")

        handler.postDelayed(object: Runnable {
            override fun run() {

                Log.logger().debug("BindingDevice QCBind delayedForQCConnectError run")

                handleUnitException(UnitException(UnitException.Error.QC_CONNECT_ERROR).also { e ->
                    e.retCode = "500002"
                })
            }
        }, DELAY_30000_MS)

    }

    /**
     * The watchdog is armed before config() so that a plugin session which never reports an event
     * still fails after 15 s.
     */
    override fun startBind() {

        Log.logger().debug("BindingDevice QCBind START")

        super.startBind()

        postDelayedForQCBindStateError()

        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_qc_bind_tips))

        stepView.startCountdown(COUNTDOWN_DURATION_30)

        stepExecute(stepList[0].stepId)

        // Same arguments as retryQCBind uses when returning to step 1.
        handleStepAnimation(1, 2)

        config()

    }

    private fun config() {

        // When the view is not a Fragment, activity is null and null is handed to startQCBind.
        var fragment = if (view is Fragment) view as Fragment else null

        val activity = fragment?.activity

        Log.logger().debug("BindingDevice QCBind config fragment = $fragment, activity = $activity")

        BindConfigManager.getInstance().startQCBind(deviceId, activity, object: QCBindCallback {
            // Treated as the end of the whole flow: the countdown and plugin session are stopped
            // before success handling and navigation.
            override fun onSsidEvent(bindEvent: String?, ssid: String?) {

                Log.logger().debug("BindingDevice QCBind onSsidEvent = {}, {}", bindEvent, ssid)

                gioEventForQCBind(bindEvent)

                stepView.setProgress(PROGRESS_100)

                stepView.stopCountdown()

                BindConfigManager.getInstance().stopQCBind()

                handleQCSuccess()

                onBindSucceed()

                jumpDeviceDetailPage()

            }

            // Only traced; the typeId parameter shadows the field, which is set only in onSuccess.
            override fun onTypeIdAndModelEvent(bindEvent: String?, typeId: String?, model: String?) {

                gioEventForQCBind(bindEvent)

            }

            // The deviceId parameter shadows the constructor property and is only logged.
            override fun onDeviceIdEvent(bindEvent: String?, deviceId: String?) {

                Log.logger().debug("BindingDevice QCBind onDeviceIdEvent = {}, {}", bindEvent, deviceId)

            }

            override fun onDeviceOfflineEvent(bindEvent: String?, status: String?) {

                gioEventForQCBind(bindEvent)

            }

            // Ends step 1: updateRouterInfo starts step 2 first, then the bound device id and
            // typeId are recorded; completion arrives later through onSsidEvent.
            override fun onSuccess(bindSuccess: BindSuccess?) {

                Log.logger().debug("BindingDevice QCBind onSuccess = {}, {}", bindSuccess?.deviceId, bindSuccess?.uplusId)

                updateRouterInfo()

                // When bindSuccess or its deviceId is null, productInfo keeps its previous
                // deviceId.
                bindSuccess?.deviceId?.let {
                    productInfo.deviceId = it
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                }

                typeId = bindSuccess?.uplusId

                var pwdType = bindingInfo.passwordType
                // Analytics gets "novalue" when no password type is set.
                var pwdLevel = pwdType ?: "novalue"
                val ssid = bindingInfo.ssid
                BehaviorTrace.getApi()?.bindingResult(pwdLevel, "1", ssid)

                gioConnectResultForQCBind("00000")

            }

            override fun onFailure(bindFailure: BindFailure?) {

                Log.logger().debug("BindingDevice QCBind onFailure = {}, {}", bindFailure?.retCode, bindFailure?.retInfo)

                gioEventForQCBind(bindFailure?.retCode)

                // FAILURE reaches the last branch of handleUnitException, which stops the bind, or
                // calls stopBindForNoDevice when retCode is the device-not-exist code.
                handleUnitException(UnitException(UnitException.Error.FAILURE).also { e ->
                    e.retCode = bindFailure?.retCode
                    e.retInfo = bindFailure?.retInfo
                })

            }

            override fun onEvent(bindEvent: String?) {

                Log.logger().debug("BindingDevice QCBind onEvent = {}", bindEvent)

                gioEventForQCBind(bindEvent)

                // The first two codes cancel every watchdog and close any retry dialog before step
                // 1 is marked again; the third code raises a connect error at once; any other code
                // is only traced.
                when(bindEvent) {

                    "500000", "510000" -> {

                        stepView.dismissQCBindDialog()

                        handler.removeCallbacksAndMessages(null)

                        stepExecute(stepList[0].stepId)


                    }

                    "500002" -> {
                        handleUnitException(UnitException(UnitException.Error.QC_CONNECT_ERROR).also { e ->
                            e.retCode = "500002"
                        })
                    }

                    else -> {}

                }
            }

            override fun onBindFailure(bindFailure: BindFailure?) {

                Log.logger().debug("BindingDevice QCBind onBindFailure = {}, {}", bindFailure?.retCode, bindFailure?.retInfo)

                gioEventForQCBind(bindFailure?.retCode)

                // handleUnitException shows a retry dialog for this error unless retCode is
                // ERROR_CODE_5002, which stops the bind.
                handleUnitException(UnitException(UnitException.Error.QC_BIND_ERROR).also { e ->
                    e.retCode = bindFailure?.retCode
                    e.retInfo = bindFailure?.retInfo
                })

            }

            override fun onConfigFailure(bindFailure: BindFailure?) {

                Log.logger().debug("BindingDevice QCBind onConfigFailure = {}, {}", bindFailure?.retCode, bindFailure?.retInfo)

                gioEventForQCBind(bindFailure?.retCode)

                handleUnitException(UnitException(UnitException.Error.QC_CONFIG_ERROR).also { e ->
                    e.retCode = bindFailure?.retCode
                    e.retInfo = bindFailure?.retInfo
                    // productInfo.deviceId was set by onSuccess, so the error carries the bound
                    // device's id.
                    e.deviceId = productInfo.deviceId
                })

            }

        }, true)
    }


    /**
     * Step 2 restarts the countdown at 60 s. The mac is the BSSID of the strongest matching
     * network from WifiHelper when one with a non-empty bssid is found, otherwise the stored
     * bindingInfo.bssid; both pass through NetUtil.correctBSSID. restartBind also calls this after
     * a config failure.
     */
    private fun updateRouterInfo() {

        Log.logger().debug("BindingDevice QCBind updateRouterInfo")

        stepView.stopCountdown()

        stepView.setProgress(PROGRESS_100)

        stepView.startCountdown(COUNTDOWN_DURATION_60)

        stepExecute(stepList[1].stepId)

        handleStepAnimation(3, 1)

        val wiFiInfo = WiFiInfo().also {
            it.name = bindingInfo.ssid
        }

        val wiFiBaseInfo = WifiHelper.getBestSignalWiFi(context, bindingInfo.ssid)

        if (null == wiFiBaseInfo || wiFiBaseInfo.bssid.isNullOrEmpty()) {
            wiFiInfo.mac = NetUtil.correctBSSID(bindingInfo.bssid)
        } else {
            wiFiInfo.mac = NetUtil.correctBSSID(wiFiBaseInfo.bssid)
        }

        Log.logger().debug("BindingDevice QCBind updateRouterInfo bindingInfo.bssid={} wiFiBaseInfo.bssid={}", bindingInfo.bssid, wiFiBaseInfo?.bssid)

        wiFiInfo.password = bindingInfo.password

        BindConfigManager.getInstance().configQCBind(wiFiInfo)

    }

    /**
     * The launcher gets productInfo.deviceId and typeId or "", while the broadcast gets the
     * constructor deviceId; these differ if onSuccess reported another id.
     */
    private fun jumpDeviceDetailPage() {

        Log.logger().debug("BindingDevice QCBind jumpDeviceDetailPage")

        VirtualDomain.getInstance().goToPage("https://app.example/smart/index.html")

        DeviceDetailLauncher.launch(productInfo.deviceId, typeId ?: "", true)

        DeviceBindDataCache.getInstance().isBleBatchBind = false

        BindLifecycleManager.manager.destroy()

        sendBindSuccessBroadcast(typeId, deviceId)

    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process; typeId may be null here.
     */
    private fun sendBindSuccessBroadcast(typeId: String?, deviceId: String) {

        val intent = Intent("com.galdarix.uhome.uplus.binding.BindResult").also {
            it.putExtra("result", true)
            it.putExtra("typeId", typeId)
            it.putExtra("deviceId", deviceId)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

    }



    /**
     * Resets the countdown to 30 s and marks step 1 again, then asks the plugin to retry rather
     * than calling startQCBind again.
     */
    private fun retryQCBind() {

        Log.logger().debug("BindingDevice QCBind retryQCBind")

        stepView.stopCountdown()

        stepView.setProgress(PROGRESS_100)

        stepView.startCountdown(COUNTDOWN_DURATION_30)

        stepExecute(stepList[0].stepId)

        handleStepAnimation(1, 2)

        BindConfigManager.getInstance().retryQCBind()

    }

    /**
     * The superclass runs first; clearing the handler afterwards stops a late watchdog from
     * raising a second error for the same failure.
     */
    override fun handleUnitException(throwable: Throwable?) {

        Log.logger().debug("BindingDevice QCBind handleUnitException throwable = $throwable")

        super.handleUnitException(throwable)

        handler.removeCallbacksAndMessages(null)

        if (throwable is UnitException) {

            // Both state and connect failures only record bindStatus and show the dialog, leaving
            // restartBind to resume the flow.
            if (throwable.error == UnitException.Error.QC_STATE_ERROR) {

                bindStatus = BindStatus.QC_STATE_FAIL

                stepView.showQCBindDialog(throwable.error, throwable.retCode)

            } else if (throwable.error == UnitException.Error.QC_CONNECT_ERROR) {

                bindStatus = BindStatus.QC_CONNECT_FAIL

                stepView.showQCBindDialog(throwable.error, throwable.retCode)

            } else if (throwable.error == UnitException.Error.QC_BIND_ERROR) {

                bindStatus = BindStatus.QC_BIND_FAIL

                if (throwable.retCode == UnitException.ERROR_CODE_5002) {

                    stepView.stopCountdown()

                    stopBind()

                } else {

                    stepView.showQCBindDialog(throwable.error, throwable.retCode)

                }

            } else if (throwable.error == UnitException.Error.QC_CONFIG_ERROR) {

                bindStatus = BindStatus.QC_CONFIG_FAIL

                // errorId is converted to a string because retCode is compared as a string.
                val deviceBleIsNotReachable = ErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.errorId.toString()

                // Unreachable device shows the retry dialog, a wrong or suspected wrong password
                // shows the password dialog with the ssid, and any other code stops the bind.
                if (throwable.retCode == deviceBleIsNotReachable) {

                    stepView.showQCBindDialog(throwable.error, throwable.retCode)

                } else if (throwable.retCode == ErrorConst.USDK_ADV_STATE_CODE_CTL_WRONG_PWD.errorId.toString()
                    || throwable.retCode == ErrorConst.USDK_ADV_STATE_CODE_CTL_SUSPECT_WRONG_PWD.errorId.toString()) {

                    stepView.showPasswordErrorDialog(bindingInfo.ssid)

                } else {

                    stepView.stopCountdown()

                    stopBind()

                }

            } else {

                // Device-not-exist skips stopQCBind by using stopBindForNoDevice; every other code
                // stops fully.
                if (throwable.retCode == BindError.BIND_ERROR_DEVICE_NOT_EXIST.retCode) {

                    stepView.stopCountdown()

                    stopBindForNoDevice()

                } else {

                    stepView.stopCountdown()

                    stopBind()

                }

            }

        } else {

            // Any non-UnitException throwable, null included, stops the bind.
            stepView.stopCountdown()

            stopBind()

        }
    }

    /**
     * Traces only the first failed step in list order: step 1 gives a connect result, step 2 a
     * bind result, and nothing is traced when no step failed.
     */
    override fun onBindFailed(retCode: String?) {

        for (stepInfo in stepList) {
            if (stepInfo.status == BindStepInfo.Status.FAILURE) {
                if (stepInfo.stepId == 1) {
                    gioConnectResultForQCBind(retCode)
                    break
                } else if (stepInfo.stepId == 2) {
                    gioBindResult(retCode)
                    break
                }
            }
        }

    }

    /**
     * The plugin session and watchdogs are released before the superclass stop runs.
     */
    override fun stopBind() {

        Log.logger().debug("BindingDevice QCBind stopBind")

        BindConfigManager.getInstance().stopQCBind()

        handler.removeCallbacksAndMessages(null)

        super.stopBind()

    }

    /**
     * Like stopBind but leaves the plugin session untouched.
     */
    private fun stopBindForNoDevice() {

        Log.logger().debug("BindingDevice QCBind stopBindForNoDevice")

        handler.removeCallbacksAndMessages(null)

        super.stopBind()

    }


    /**
     * Each branch resets bindStatus to IDLE first, so a second restart with no new failure in
     * between does only the superclass work.
     */
    override fun restartBind() {

        Log.logger().debug("BindingDevice QCBind restartBind, bindStatus = $bindStatus")

        super.restartBind()

        if (bindStatus == BindStatus.QC_STATE_FAIL) {

            bindStatus = BindStatus.IDLE

            //重新绑定时，需要停止倒计时
            stepView.stopCountdown()

            stepView.setProgress(PROGRESS_100)

            //重新绑定时，需要启动倒计时
            stepView.startCountdown(COUNTDOWN_DURATION_30)

            stepExecute(stepList[0].stepId)

            // handleUnitException cleared the watchdog, so it is re-armed for 15 s; the plugin is
            // not called again here.
            postDelayedForQCBindStateError()

        } else if (bindStatus == BindStatus.QC_CONNECT_FAIL) {

            bindStatus = BindStatus.IDLE

            //重新绑定时，需要停止倒计时
            stepView.stopCountdown()

            stepView.setProgress(PROGRESS_100)

            //重新绑定时，需要启动倒计时
            stepView.startCountdown(COUNTDOWN_DURATION_30)

            stepExecute(stepList[0].stepId)

            // A connect failure re-arms the 30 s watchdog instead of the 15 s one.
            postDelayedForQCConnectError()

        } else if (bindStatus == BindStatus.QC_BIND_FAIL) {

            bindStatus = BindStatus.IDLE

            retryQCBind()

        } else if (bindStatus == BindStatus.QC_CONFIG_FAIL) {

            bindStatus = BindStatus.IDLE

            // A config failure repeats only step 2 with freshly read Wi‑Fi details.
            updateRouterInfo()

        }
    }


    private fun gioConnectResultForQCBind(errorType: String?) {

        // The trace id is the MAC suffix of productInfo.deviceId, which changes once onSuccess
        // sets the bound id.
        val configLogId = SDKDiscoverInfo.getMacSuffix(productInfo.deviceId)

        BehaviorTrace.getApi()?.bindingConnectResult("4", configLogId, getSDKDiscoverInfo(), "1", getSDKDiscoverInfo(), errorType)

    }

    /**
     * Every traced plugin event and failure code from the callback passes through here.
     */
    private fun gioEventForQCBind(errorType: String?) {

        val configLogId = SDKDiscoverInfo.getMacSuffix(productInfo.deviceId)

        BehaviorTrace.getApi()?.bindingBindQCEvent(configLogId, getSDKDiscoverInfo(), getSDKDiscoverInfo(), errorType)

    }

}
