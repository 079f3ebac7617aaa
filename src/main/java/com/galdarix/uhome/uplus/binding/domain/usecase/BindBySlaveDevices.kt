/*
 * Wraps one uSDK slave-device binding call in an RxJava Observable. The request's master device
 * and config string become a SlaveDeviceBindInfo, and Binding's callback object drives the
 * emitter. Progress notifications are only logged until BIND_DEVICE_SUCCESS arrives; then a
 * BindBySlaveDevicesHandler posts a message, possibly delayed, whose handling builds a
 * ResponseValue and calls onNext. completionHandler ends the stream with onError whether or not an
 * error object is given. Both callbacks check isDisposed first, so nothing is emitted after the
 * subscriber has gone.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import android.os.Handler
import android.os.Message

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.BindProgress
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.IBindSlaveDevicesCallback
import com.galdarix.uhome.usdk.bind.SlaveDeviceBindInfo
import com.galdarix.uhome.usdk.bind.entity.BindProgressInfo

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 *
 * <p>
 * 组网绑定 UseCase
 *
 */

class BindBySlaveDevices : RxUseCase<BindBySlaveDevices.RequestValue, BindBySlaveDevices.ResponseValue>() {

    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<ResponseValue> {

        return Observable.create { emitter ->

            val uSDKDevice = requestValue.uSDKDevice
            val configInfo = requestValue.configInfo

            // timeout(300) is passed to the builder as given. extendInfo and masterDevice may both
            // be null, since RequestValue defaults both fields to null.
            val slaveDeviceBindInfo = SlaveDeviceBindInfo.Builder()
                .extendInfo(configInfo)
                .masterDevice(uSDKDevice)
                .timeout(300)
                .build()

            Log.logger().debug("BindingDevice BindBySlaveDevices parameter={}", uSDKDevice?.deviceId)

            Binding.getSingleInstance().bindSlaveDevicesWithBindInfo(
                slaveDeviceBindInfo,
                object : IBindSlaveDevicesCallback {
                    // A non-null err is logged as an error and a null err as a timeout, but both
                    // paths end in the same FAILURE UnitException.
                    override fun completionHandler(err: uSDKError?) {

                        if (emitter.isDisposed) {
                            Log.logger().debug("BindingDevice BindBySlaveDevices disposed")
                            return
                        }

                        if (err != null) {
                            Log.logger().debug(
                                "BindingDevice BindBySlaveDevices error={},{}",
                                err.code,
                                err.description
                            )
                        } else {
                            Log.logger().debug("BindingDevice BindBySlaveDevices binding timeout")
                        }

                        // With a null err, every optional argument is null and
                        // err?.code.toString() yields the string "null". With an err present, its
                        // DEVICE_ID extended field goes into the exception alongside the code and
                        // description.
                        val uniException = UnitException(
                            UnitException.Error.FAILURE,
                            err?.code.toString(),
                            err?.description,
                            err?.getExtended("DEVICE_ID")
                        )
                        emitter.onError(uniException)

                    }

                    override fun progressNotify(bindProgressInfo: BindProgressInfo?, uSDKDevice: uSDKDevice?) {

                        Log.logger().debug(
                            "BindingDevice BindBySlaveDevices BindProgress" +
                                bindProgressInfo?.bindProgress?.getStateDescription()
                        )

                        // Only the success state acts; every other progress state is just logged.
                        // A success that arrives with a null device emits nothing.
                        if (bindProgressInfo?.bindProgress == BindProgress.BIND_DEVICE_SUCCESS) {

                            if (emitter.isDisposed) {
                                Log.logger().debug("BindingDevice BindBySlaveDevices disposed")
                                return
                            }

                            Log.logger().debug(
                                "BindingDevice BindBySlaveDevices result={},{},{}",
                                uSDKDevice?.deviceId,
                                uSDKDevice?.uplusId,
                                uSDKDevice?.productCode
                            )

                            if (uSDKDevice != null) {
                                // Handler() binds to the Looper of the thread that constructs it,
                                // here the thread running progressNotify, so handleMessage later
                                // runs on that same thread.
                                BindBySlaveDevicesHandler(
                                    emitter,
                                    uSDKDevice
                                ).handleResponseValue()
                            }

                        }
                    }
                }
            )

        }
    }

    companion object {
        /**
         *
         * <p>
         * 解决回调时productCode 为 null的问题
         *
         */
        class BindBySlaveDevicesHandler(
            val emitter: ObservableEmitter<ResponseValue>,
            val uSDKDevice: uSDKDevice
        ) : Handler() {

            /**
             * The device fields are read when the message is delivered rather than when the
             * handler was built, so values the SDK fills in during the delay are picked up.
             */
            override fun handleMessage(msg: Message) {

                Log.logger().debug(
                    "BindingDevice handleResponseValue result={},{},{},{}",
                    uSDKDevice.deviceId,
                    uSDKDevice.uplusId,
                    uSDKDevice.productCode,
                    uSDKDevice.name
                )

                val value = ResponseValue(
                    uSDKDevice.deviceId,
                    uSDKDevice.uplusId,
                    uSDKDevice.productCode,
                    uSDKDevice.name
                )

                // onNext is not followed by onComplete, so the stream stays open until
                // completionHandler or disposal ends it.
                emitter.onNext(value)
            }

            fun handleResponseValue() {

                // Example: a productCode of null or "" delays the message by 5000 ms. A non-empty
                // code posts it with zero delay, which still goes through the message queue
                // instead of emitting inline.
                if (uSDKDevice.productCode.isNullOrEmpty()) {
                    Log.logger().debug("BindingDevice handleResponseValue productCode.isNullOrEmpty")
                    sendEmptyMessageDelayed(0, 5000L)
                } else {
                    Log.logger().debug("BindingDevice handleResponseValue productCode isNotNull")
                    sendEmptyMessageDelayed(0, 0)
                }

            }

        }
    }

    data class RequestValue(
        val configInfo: String? = null,
        val uSDKDevice: uSDKDevice? = null
    ) : RxUseCase.RequestValues

    /**
     * The handler fills typeId from the device's uplusId.
     */
    data class ResponseValue(
        val deviceId: String? = null,
        val typeId: String? = null,
        val productCode: String? = null,//可能为null
        val deviceName: String? = null
    ) : RxUseCase.ResponseValue

}
