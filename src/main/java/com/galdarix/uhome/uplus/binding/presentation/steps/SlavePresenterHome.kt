/*
 * Runs the slave-binding step: after a fixed delay, it binds the device already picked in
 * productInfo, and then opens either the success page or the failure page. The Rx chain does the
 * device lookup and the use case on the io scheduler and delivers results on the main thread. Its
 * subscription is kept in one field, so stopBind and destroyBind can cancel it. A success writes
 * the bound device's ids into bindingInfo, productInfo and the shared DeviceBindDataCache before
 * navigating. Every failure, including a user stop, goes through doFailure.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.annotation.SuppressLint
import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySlave
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SlavePresenterHome : GuideHomeBasePresenter {
    /**
     * Holds the subscription started by the most recent startBind, so stop and destroy can dispose
     * it.
     */
    private var disposable: Disposable? = null
    constructor(ctx: Context, view: GuideHomeContract.View, referPageId: String, gioReferPageUrl: String):
            super(ctx, view, referPageId, gioReferPageUrl)


    @SuppressLint("CheckResult")
    override fun startBind() {
        Log.logger().debug("BindingDevice.Slave START")
        // DELAY is 3, so the lookup starts three seconds after subscribing.
        Observable.timer(DELAY, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    // A null device throws here, which sends the chain to the error handler below
                    // and so to the failure page.
                    val device: uSDKDevice = uSDKDeviceManager.getSingleInstance()
                            .getDevice(productInfo.readDevice.deviceId)
                            ?:throw Exception("uSDKDevice is null")
                    BindBySlave().executeUseCase(device)
                }
                .filter {
                    // Other process items are dropped, so only a SUCCESS result reaches the
                    // success handler.
                    it.process == BindBySlave.Process.SUCCESS
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    addDisposable(it)
                }
                .subscribe( {
                    view.stopProgress()
                    val deviceId: String = it.deviceId
                    val typeId: String = it.typeId
                    val deviceSN: String? = it.deviceName
                    // deviceName is passed in as deviceSN and stored in bindingInfo.deviceName.
                    setCacheParameter(deviceId,typeId,deviceSN)
                    doSuccess()
                }, {
                    view.stopProgress()
                    clearDisposable()
                    // Only a UnitException carries a return code and deviceId to record for the
                    // failure page; other errors navigate without them.
                    if (it is UnitException){
                        bindingInfo.errorCode = it.getRetCode()
                        bindingInfo.deviceId = it.deviceId
                    }
                    doFailure()
                })
    }

    override fun stopBind() {
        // Unlike destroyBind, this treats a stop as a failure and navigates away.
        super.stopBind()
        view.stopProgress()
        clearDisposable()
        doFailure()
    }

    override fun destroyBind() {
        super.destroyBind()
        clearDisposable()
        view.stopProgress()
    }

    override fun doSuccess() {
        view.jumpSuccessPage()
    }

    override fun doFailure() {
        view.jumpFailurePage()
        // Also sends the flow back to the first guide step, with false as the flag.
        backFirstGuide(false)
    }

    private fun setCacheParameter(msmartDeviceId: String, typeId : String, deviceSN : String?) {
        bindingInfo.deviceId = msmartDeviceId
        bindingInfo.deviceName= deviceSN
        productInfo.typeId = typeId
        // Publishes the updated productInfo through the singleton cache.
        val instance = DeviceBindDataCache.getInstance()
        instance.productInfo = productInfo
    }
    private fun addDisposable(d: Disposable){
        disposable = d
    }
    private fun clearDisposable() {
        disposable?.dispose()
    }

    companion object {
        private const val DELAY = 3L
    }

}
