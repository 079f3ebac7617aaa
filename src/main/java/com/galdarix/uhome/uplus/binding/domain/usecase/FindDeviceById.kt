/*
 * Sends a find-device command to the device currently stored in the binding cache by writing the
 * request value to its findDeviceById attribute through the uSDK device manager. The observable
 * emits one empty string and completes when the write succeeds. It errors when the write fails or
 * when no device is found for the cached id.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

//发送查找设备命令
class FindDeviceById : RxUseCase<String, String>() {
    override fun buildUseCaseObservable(requestValue: String): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->

            val instance = DeviceBindDataCache.getInstance()

            // When no device has been read into the cache, the lookup below runs with an empty id.
            val currentDeviceId = instance.productInfo.readDevice?.deviceId ?: ""
            Log.logger()
                .debug("BindingDevice FindDeviceById parameter={},{}", currentDeviceId, requestValue)
            val device = uSDKDeviceManager.getSingleInstance().getDevice(currentDeviceId)
            if (device != null) {
                // The emitter is driven from the SDK callback, so the stream stays open until
                // onSuccess or onFailure is called.
                device.writeAttribute("findDeviceById", requestValue, object: ICallback<Void> {
                    override fun onSuccess(result: Void?) {
                        Log.logger().debug("BindingDevice FindDeviceById onSuccess")
                        emitter.onNext("")
                        emitter.onComplete()
                    }

                    override fun onFailure(error: uSDKError?) {
                        Log.logger().debug("BindingDevice FindDeviceById onFailure $error")
                        emitter.onError(Exception(error.toString()))
                    }
                })
            } else {
                Log.logger().debug("BindingDevice FindDeviceById onFailure uSDKDevice is null")
                emitter.onError(Exception("uSDKDevice is null"))
            }
        }
    }
}
