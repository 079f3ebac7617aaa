/*
 * Runs a device binding flow that skips verification. Construction tags the shared productInfo
 * with this flow's config-type position and stores that object in the DeviceBindDataCache
 * singleton. startBind looks up the discovered device whose name matches productInfo.wifiName and
 * passes its configurable device to BindByNewDirectLinkWithoutVerification on the io scheduler.
 * The result goes to handleSuccess on the main thread. Any error goes to handleUnitException,
 * which retries on error 16018 and stops the bind otherwise.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.annotation.SuppressLint
import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNewDirectLinkWithoutVerification
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 新流程免报直连.
 */
@SuppressLint("CheckResult")
class NewDirectLinkWithoutVerificationPresenter(
    context: Context,
    view: BindContract.SearchView
) :
    ProgressPresenter(context, view) {

    init {
        // The flow type is written to bindTypeDetailForGio before the cache step, so the cached
        // productInfo already carries it.
        productInfo.bindTypeDetailForGio =
            ProductInfo.ConfigType.NEW_DIRECT_LINK_WITHOUT_VERIFICATION.position
        //绑定流程类型缓存
        val instance = DeviceBindDataCache.getInstance()
        instance.productInfo = productInfo
    }

    override fun startBind() {
        super.startBind()
        Log.logger().debug("BindingDevice.NewDirectLinkWithoutVerification START")
        // The empty string only starts the chain; flatMap ignores it, and the lookup and use case
        // both run on the io scheduler.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // When no discovery matches the Wi-Fi name, targetDiscoverInfo is null and a null
                // device is passed into RequestValue.
                val targetDiscoverInfo = Discoverer.getConfigDiscoveryByName(productInfo.wifiName)
                val requestValue = BindByNewDirectLinkWithoutVerification.RequestValue(
                    targetDiscoverInfo?.configurableDevice
                )
                BindByNewDirectLinkWithoutVerification().executeUseCase(requestValue)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribe(
                { resultValue ->
                    handleSuccess(
                        resultValue.deviceId, resultValue.typeId, resultValue.deviceName
                    )
                }
            ) { throwable -> handleUnitException(throwable) }
    }

    /**
     * The base handling always runs first. Only a UnitException carrying BIND_16018_ERROR leads to
     * retryBind; every other error, including a null throwable, calls stopBind.
     */
    override fun handleUnitException(throwable: Throwable?) {
        super.handleUnitException(throwable)
        if (throwable is UnitException) {
            if (throwable.error === UnitException.Error.BIND_16018_ERROR) {
                //错误码16018 重新发起绑定
                retryBind()
            } else {
                stopBind()
                return
            }
        } else {
            stopBind()
            return
        }
    }
}
