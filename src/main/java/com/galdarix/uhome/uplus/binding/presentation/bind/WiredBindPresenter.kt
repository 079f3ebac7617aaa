/*
 * Runs a one-step wired bind for a device whose bind info was stored earlier in
 * DeviceBindDataCache. On startBind it shows the config step with a countdown, copies the user's
 * token to the account singleton, rebuilds the cached info with a fixed timeout and asks Binding
 * to bind it. On success it fills the progress, stops the countdown, reports success, opens the
 * device detail page and sends a local bind-result broadcast. A missing cached info and a failed
 * bind both go through handleUnitException, which stops the countdown and the bind.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galdarix.uhome.account.api.uAccount
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.vdn.VirtualDomain

class WiredBindPresenter(context: Context, val view: BindContract.NewStepView) :
    NewStepPresenter(context, view) {

    companion object {
        private const val COUNTDOWN_DURATION_60 = 60L
        private const val PROGRESS_100 = 100
        private const val BIND_TIME_OUT = 30
    }

    init {
        // The presenter has exactly one step, with id 1. startBind runs stepList[0] and
        // onBindFailed reports only for step id 1, so both depend on this entry.
        val info = BindStepInfo()
        stepList.add(info)
        info.stepId = 1
        info.text = context.getString(R.string.config_step_3)
        info.tips = context.getString(R.string.config_step_tips_wired)
        info.bindStage = AnalyticBindStage.CONFIG_TYPE_ONLY
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.WIRED.position)
    }

    override fun startBind() {
        super.startBind()
        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_qc_config_only_tips))
        // The countdown starts before the cached info is checked, so the early-failure path below
        // must stop it; handleUnitException does that.
        stepView.startCountdown(COUNTDOWN_DURATION_60)
        stepExecute(stepList[0].stepId)
        handleStepAnimation(3, 1)

        val openWindowDeviceBindInfo =
            DeviceBindDataCache.getInstance().bindingInfo.openWindowDeviceBindInfo
        // Without the info stored by the network-choice screen there is nothing to bind, so this
        // fails with a generic FAILURE error that carries the current device id.
        if (openWindowDeviceBindInfo == null) {
            Log.logger().error("BindingDevice WiredBindPresenter openWindowDeviceBindInfo is null!!!")
            val exception = UnitException(UnitException.Error.FAILURE)
            exception.setDeviceId(productInfo.deviceId)
            handleUnitException(exception)
            return
        }
        val userDomain = UpUserDomainInjection.provideUserDomain()
        val authData = userDomain.authData
        val uHomeToken = authData.uHomeToken
        // The current user's token is copied to the account singleton before the bind request is
        // issued.
        uAccount.getSingleInstance().setAccessToken(uHomeToken)
        // The fresh copy keeps the cached device id, type id and module type but replaces the
        // timeout with BIND_TIME_OUT (30).
        val info = openWindowDeviceBindInfo
            .rebuild()
            .deviceId(openWindowDeviceBindInfo.deviceId)
            .typeId(openWindowDeviceBindInfo.typeId)
            .moduleType(openWindowDeviceBindInfo.moduleType)
            .timeout(BIND_TIME_OUT)
            .build()
        Binding.getSingleInstance().bindOpenWindowDevice(info, object : ICallback<String> {
            override fun onSuccess(ret: String?) {
                Log.logger()
                    .debug("BindingDevice WiredBindPresenter bindOpenWindowDevice onSuccess  size:$ret")
                stepView.setProgress(PROGRESS_100)
                stepView.stopCountdown()
                handleQCSuccess()
                // Success is reported before jumpDeviceDetailPage destroys the bind lifecycle, so
                // this order must be kept.
                onBindSucceed()
                jumpDeviceDetailPage()
            }

            override fun onFailure(e: uSDKError?) {
                Log.logger()
                    .debug("BindingDevice WiredBindPresenter bindOpenWindowDevice onFailure error = $e")
                val exception = UnitException(UnitException.Error.QC_CONFIG_ERROR)
                // If the SDK passes a null error, the code is recorded as the string "null" and
                // the info as null.
                exception.setRetCode(e?.code.toString())
                exception.setRetInfo(e?.description)
                exception.setDeviceId(productInfo.deviceId)
                handleUnitException(exception)
            }
        })
    }


    /**
     * Every failure path ends here, so after the base handling the countdown is stopped and the
     * bind is torn down.
     */
    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)
        stepView.stopCountdown()
        stopBind()
    }


    private fun jumpDeviceDetailPage() {
        Log.logger().debug("BindingDevice WiredBindPresenter jumpDeviceDetailPage")
        VirtualDomain.getInstance().goToPage("https://app.example/uplusapp/smart/index.html")
        DeviceDetailLauncher.launch(productInfo.deviceId, "", true)
        // Clearing the batch flag and destroying BindLifecycleManager end the bind session before
        // the result broadcast goes out.
        DeviceBindDataCache.getInstance().isBleBatchBind = false

        BindLifecycleManager.manager.destroy()
        sendBindSuccessBroadcast(productInfo.typeId, productInfo.deviceId)
    }

    private fun sendBindSuccessBroadcast(typeId: String?, deviceId: String?) {
        val intent = Intent()
        intent.action = "com.galdarix.uhome.uplus.binding.BindResult"
        intent.putExtra("result", true)
        intent.putExtra("typeId", typeId)
        intent.putExtra("deviceId", deviceId)
        // Only receivers registered through LocalBroadcastManager in this app's process receive
        // the result.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Reports the result only when step 1 is marked FAILURE, and returns after the first match. In
     * any other state nothing is reported here.
     */
    override fun onBindFailed(retCode: String?) {
        stepList.forEach {
            if (it.status == BindStepInfo.Status.FAILURE && it.stepId == 1) {
                gioBindResult(retCode)
                return
            }
        }
    }
}
