/*
 * Sends the find-device command to a device chosen by the caller rather than the cached one,
 * writing a fixed value to its findDeviceById attribute. It emits one empty string and completes
 * on success, and it errors when the write fails or when no device matches the id.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

//发送查找设备命令-ble mesh备网专用
class FindDeviceByIdForBleMesh : RxUseCase<String, String>() {
    override fun buildUseCaseObservable(requestValue: String): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->

            Log.logger()
                .debug("BindingDevice FindDeviceByIdForBleMesh parameter={}", requestValue)
            // Here the request value is the device id, not the attribute value as in
            // FindDeviceById.
            val device = uSDKDeviceManager.getSingleInstance().getDevice(requestValue)
            if (device != null) {
                device.writeAttribute("findDeviceById", "1", object: ICallback<Void> {
                    override fun onSuccess(result: Void?) {
                        Log.logger().debug("BindingDevice FindDeviceByIdForBleMesh onSuccess")
                        emitter.onNext("")
                        emitter.onComplete()
                    }

                    override fun onFailure(error: uSDKError?) {
                        Log.logger().debug("BindingDevice FindDeviceByIdForBleMesh onFailure $error")
                        // The uSDKError reaches subscribers only as text, so its typed fields are
                        // lost.
                        emitter.onError(Exception(error.toString()))
                    }
                })
            } else {
                Log.logger().debug("BindingDevice FindDeviceByIdForBleMesh onFailure uSDKDevice is null")
                emitter.onError(Exception("uSDKDevice is null"))
            }
        }
    }
}
