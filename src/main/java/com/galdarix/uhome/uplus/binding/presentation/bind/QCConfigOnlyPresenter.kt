/*
 * Runs a one-step Wi-Fi provisioning flow for a device found over BLE: it sends the stored SSID,
 * password and a chosen BSSID to the device and turns the SDK callbacks into view updates. The
 * constructor registers the single step and writes productInfo into the shared cache. startBind
 * starts a 60-unit countdown, marks the step as running and calls config. On success, progress is
 * set to 100, the success hooks run and the device detail page opens. Failures become a
 * UnitException that handleUnitException maps to a dialog or a stop, and restartBind reruns config
 * only after such a failure.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galdarix.library.common.util.NetUtil
import com.galdarix.uhome.control.local.api.UpdateProgress
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKRouterInfo
import com.galdarix.uhome.usdk.base.api.ErrorConst
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 快连配网——只配网流程
 */
class QCConfigOnlyPresenter(context: Context, val view: BindContract.NewStepView, private val device: uSDKDevice) :
    NewStepPresenter(context, view) {
    /**
     * The countdown length is given to the view's countdown, while TIMEOUT_INTERVAL_65 goes to the
     * router info sent to the device, so the two values are set independently.
     */
    companion object {
        private const val COUNTDOWN_DURATION_60 = 60L
        private const val TIMEOUT_INTERVAL_65 = 65
        private const val PROGRESS_100 = 100
    }

    /**
     * Exactly one step with stepId 1 is added, so stepList[0] in startBind and restartBind and the
     * stepId == 1 check in onBindFailed all refer to this step.
     */
    init {
        val step1 = BindStepInfo()
        step1.stepId = 1
        step1.text = context.getString(R.string.config_step_3)
        step1.tips = context.getString(R.string.config_step_tips_3)
        step1.bindStage = AnalyticBindStage.QC_CONFIG_ONLY
        stepList.add(step1)

        // The BLE config type is set on productInfo before it is cached, so anything that reads
        // the cache later sees this type.
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BLE.position) //上报gio绑定类型
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    /**
     * Looks up the BLE scan result by device id and returns null when the device is not among the
     * discovered BLE devices.
     */
    override fun getSDKDiscoverInfo(): SDKDiscoverInfo? {
        val scanInfo = Discoverer.getBLEDiscoveryInfoByDevId(device.deviceId)
        val info = scanInfo?.sdkDiscoverInfo
        Log.logger().debug("BindingDevice QCConfigOnly getSDKDiscoverInfo = $info")
        return info
    }

    /**
     * super.startBind runs before the countdown and step changes, so the base class is set up
     * before this flow changes the view.
     */
    override fun startBind() {
        Log.logger().debug("BindingDevice QCConfigOnly START")
        super.startBind()
        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_qc_config_only_tips))
        stepView.startCountdown(COUNTDOWN_DURATION_60)

        stepExecute(stepList[0].stepId)
        handleStepAnimation(3, 1)
        config()
    }

    private fun config() {
        Log.logger().debug("BindingDevice QCConfigOnly config")
        val wiFiBaseInfo = WifiHelper.getBestSignalWiFi(context, bindingInfo.ssid)
        // The BSSID of the strongest scan entry for the SSID wins, and bindingInfo.bssid is used
        // when the scan returns null or an empty BSSID. For example, a scan BSSID of "" falls back
        // to the stored one.
        val bssid = if (!wiFiBaseInfo?.bssid.isNullOrEmpty()) {
            wiFiBaseInfo?.bssid
        } else {
            bindingInfo.bssid
        }

        Log.logger().debug("BindingDevice QCConfigOnly config bindingInfo.bssid={} wiFiBaseInfo.bssid={}", bindingInfo.bssid, wiFiBaseInfo?.bssid)

        val routerInfo = uSDKRouterInfo.Builder()
            .setSSID(bindingInfo.ssid)
            .setBSSID(NetUtil.correctBSSID(bssid))
            .setPassword(bindingInfo.password)
            .setTimeoutInterval(TIMEOUT_INTERVAL_65)
            .build()

        // If the builder returns null, a FAILURE exception carrying the device id goes through
        // handleUnitException, and updateRouterSSID is never called.
        if (routerInfo == null) {
            val unitException = UnitException(UnitException.Error.FAILURE)
            unitException.deviceId = device.deviceId
            handleUnitException(unitException)
            return
        }

        device.updateRouterSSID(routerInfo, object : IuSDKUpdateRouterSSIDCallBack {
            // Intermediate progress is ignored, so the view's progress only changes when onSuccess
            // sets it to 100.
            override fun updateSSIDProgress(progress: UpdateProgress?) {

            }

            // The countdown is stopped before the success hooks run, and the detail-page jump
            // comes last because it destroys the bind lifecycle.
            override fun onSuccess(respCode: Int?) {
                Log.logger().debug("BindingDevice QCConfigOnly onSuccess")
                stepView.setProgress(PROGRESS_100)
                stepView.stopCountdown()
                handleQCSuccess()
                onBindSucceed()
                jumpDeviceDetailPage()
            }

            override fun onFailure(error: uSDKError?) {
                Log.logger().debug("BindingDevice QCConfigOnly onFailure error = $error")
                val unitException = UnitException(UnitException.Error.QC_CONFIG_ERROR)
                // When error is null, Kotlin turns the null code into the string "null", which
                // matches none of the codes checked in handleUnitException, so the flow stops.
                unitException.retCode = error?.code.toString()
                unitException.retInfo = error?.description
                unitException.deviceId = device.deviceId
                handleUnitException(unitException)
            }
        })
    }

    /**
     * Exceptions that are not UnitException always stop the countdown and the bind. For a
     * UnitException, a BLE-unreachable code shows the QC dialog and either wrong-password code
     * shows the password dialog; in both cases the countdown keeps running.
     */
    override fun handleUnitException(throwable: Throwable?) {
        Log.logger().debug("BindingDevice QCConfigOnly handleUnitException, throwable = $throwable")
        super.handleUnitException(throwable)

        if (throwable !is UnitException) {
            stepView.stopCountdown()
            stopBind()
            return
        }

        // The status is set before the branch, so restartBind can rerun config after any of the
        // three outcomes.
        bindStatus = BindStatus.QC_CONFIG_FAIL
        // retCode is a string, so each errorId is converted with toString before comparing.
        if (throwable.retCode == ErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.errorId.toString()) {
            stepView.showQCBindDialog(throwable.error, throwable.retCode)
        } else if (throwable.retCode == ErrorConst.USDK_ADV_STATE_CODE_CTL_WRONG_PWD.errorId.toString()
            || throwable.retCode == ErrorConst.USDK_ADV_STATE_CODE_CTL_SUSPECT_WRONG_PWD.errorId.toString()
        ) {
            stepView.showPasswordErrorDialog(bindingInfo.ssid)
        } else {
            stepView.stopCountdown()
            stopBind()
        }
    }

    /**
     * The result is reported only when step 1 has status FAILURE, and the break makes sure it is
     * reported at most once.
     */
    override fun onBindFailed(retCode: String?) {
        for (step in stepList) {
            if (step.status == BindStepInfo.Status.FAILURE && step.stepId == 1) {
                gioBindResult(retCode)
                break
            }
        }
    }

    override fun restartBind() {
        Log.logger().debug("BindingDevice QCConfigOnly restartBind, bindStatus = $bindStatus")
        super.restartBind()

        // Resetting to IDLE first means a second restart does nothing unless config fails again.
        // Progress goes back to 0 and a fresh 60-unit countdown starts.
        if (bindStatus == BindStatus.QC_CONFIG_FAIL) {
            bindStatus = BindStatus.IDLE
            stepView.stopCountdown()
            stepView.setProgress(0)
            stepView.startCountdown(COUNTDOWN_DURATION_60)

            stepExecute(stepList[0].stepId)
            config()
        }
    }

    /**
     * Order: open the page, launch device detail, clear the batch-bind flag, destroy the bind
     * lifecycle manager, and then broadcast.
     */
    private fun jumpDeviceDetailPage() {
        Log.logger().debug("BindingDevice QCConfigOnly jumpDeviceDetailPage")
        VirtualDomain.getInstance().goToPage("https://app.example/smartapp/smart/index.html")

        DeviceDetailLauncher.launch(productInfo.deviceId, "", true)
        DeviceBindDataCache.getInstance().isBleBatchBind = false
        BindLifecycleManager.manager.destroy()
        sendBindSuccessBroadcast(device.uplusId, productInfo.deviceId)
    }

    /**
     * The result goes only to receivers in this app process, through LocalBroadcastManager, with
     * result=true plus the type id and the device id.
     */
    private fun sendBindSuccessBroadcast(typeId: String, deviceId: String) {
        val intent = Intent("com.galdarix.uhome.uplus.binding.BindResult")
        intent.putExtra("result", true)
        intent.putExtra("typeId", typeId)
        intent.putExtra("deviceId", deviceId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
