/*
 * Binds a BoSheng music speaker through the slave bind use case. startBind waits a fixed delay,
 * then on an IO thread fetches the uSDK device by the read device's id and runs the use case on
 * it. The filter drops every emission whose process is not SUCCESS, so only a finished bind
 * reaches handleSuccess on the main thread. Any error, including a missing device, ends in
 * handleUnitException, which always stops the bind.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySlave
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BoShengMusicPresenter(context: Context, view: BindContract.SearchView) : ProgressPresenter(context, view) {

    init {
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BOSHENG_MUSIC.position)
        DeviceBindDataCache.getInstance().setProductInfo(productInfo)
    }

    override fun startBind() {
        super.startBind()
        Log.logger().debug("BindingDevice.Bosheng Music START")
        // The timer emits once after BIND_DELAY_TIME seconds (3 s), and only then does flatMap
        // send the bind command.
        Observable.timer(BIND_DELAY_TIME, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val singleInstance = uSDKDeviceManager.getSingleInstance()
                // If getDevice returns null, the elvis branch throws. flatMap turns that into
                // onError, which leads to handleUnitException and stopBind.
                singleInstance.getDevice(productInfo.readDevice.deviceId)
                    ?.let {
                        BindBySlave().executeUseCase(it)
                    }
                    ?: throw Exception("uSDKDevice is null")
            }
            .filter { it.process == BindBySlave.Process.SUCCESS }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addDisposable(it) }
            .subscribe(
                { handleSuccess(it.deviceId, it.typeId, it.deviceName) },
                { handleUnitException(it) }
            )
    }

    /**
     * Unlike the BLE mesh presenter, there is no retry here, so every error stops the bind.
     */
    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)
        stopBind()
    }

    companion object {

        // 玻声音乐音响绑定做特殊处理：延迟3秒再发绑定命令
        private const val BIND_DELAY_TIME = 3L
    }
}
