/*
 * Binds a device through BindByRisco. After a three-second wait it looks up the SDK device by the
 * id in productInfo.readDevice and sends it with the bind code from bindingInfo. A result goes to
 * handleSuccess. Any error, including a missing device, goes to handleUnitException, which here
 * also stops the bind.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByRisco
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class RiscoPresenter(context: Context, view:  BindContract.SearchView) : ProgressPresenter(context, view) {

    init {
        // Marks the shared product info as a RISCO bind for tracing.
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.RISCO.position)
    }

    override fun startBind() {
        super.startBind()
        Log.logger().debug("BindingDevice.RISCO START")
        // The timer emits once after 3 s, then the lookup and bind run on an IO thread.
        Observable.timer(3L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val uSDKDevice = uSDKDeviceManager.getSingleInstance()
                    .getDevice(productInfo.readDevice.deviceId)
                val bindCode = bindingInfo.bindCode
                // A null device throws inside flatMap, so the chain ends in the error callback
                // without calling the use case.
                val requestValues = if (uSDKDevice == null) {
                    throw Exception("uSDKDevice is null")
                } else {
                    BindByRisco.RequestValues(bindCode, uSDKDevice)
                }
                BindByRisco().executeUseCase(requestValues)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addDisposable(it) }
            .subscribe(
                { result ->
                    handleSuccess(result.deviceId, result.typeId, result.deviceName)
                },
                { err ->
                    handleUnitException(err)
                })
    }


    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)
        // After the base handling, every error ends the bind here with no retry.
        stopBind()
    }
}
