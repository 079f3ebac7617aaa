/*
 * Binds a scanned configurable device through the SDK's Binding singleton and turns its
 * asynchronous callback into an Observable. On subscription it builds bind info from the request's
 * device, logs the device fields, opens a trace node, then starts the bind. A success callback
 * emits one ResponseValue and completes. A failure callback emits an UnitException error. The same
 * trace node is closed on either outcome, and all work is deferred until subscription because it
 * sits inside Observable.create.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.BindProgress
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.IBindResultCallback
import com.galdarix.uhome.usdk.bind.NewDirectLinkWithoutVerificationBindInfo
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import io.reactivex.Observable

/**
 *  Description :通过新直连(免验证)方式绑定设备
 */
class BindByNewDirectLinkWithoutVerification :
    RxUseCase<BindByNewDirectLinkWithoutVerification.RequestValue
    , BindByNewDirectLinkWithoutVerification.ResponseValue>() {

    // The device may be null; it goes to the builder unchecked and is only logged through safe
    // calls.
    data class RequestValue(
        var configurableDevice: ConfigurableDevice? = null
    ) : RequestValues

    // Filled from the bound device, where typeId takes the device's getUplusId value rather than a
    // separate type field.
    data class ResponseValue(
        var deviceId: String? = null,
        var typeId: String? = null,
        var deviceName: String? = null
    ) : com.galdarix.uhome.uplus.base.RxUseCase.ResponseValue

    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<ResponseValue> {
        return Observable.create {
            val configurableDevice = requestValue.configurableDevice

            val info = NewDirectLinkWithoutVerificationBindInfo.Builder()
                .setConfigurableDevice(configurableDevice)
                .timeout(30)
                .build()

            Log.logger().debug("BindingDevice BindByNewDirectLinkWithoutVerification parameter={},{},{}",
                configurableDevice?.getProductCode(),
                configurableDevice?.getDevId(),
                configurableDevice?.getName())

            // Both callbacks capture this node so that the response trace is paired with this
            // request.
            val traceNode = TraceTool.requestConfigByNewDirectLinkWithoutVerificationTrace()
            Binding.getSingleInstance().bindNewDirectLinkDevice(info, object : IBindResultCallback<uSDKDevice> {
                override fun onSuccess(device: uSDKDevice?) {
                    // The subscriber may have disposed before the SDK answered; in that case
                    // nothing is traced or emitted.
                    if (it.isDisposed) {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkWithoutVerification onSuccess disposed")
                        return
                    }

                    Log.logger().debug("BindingDevice BindByNewDirectLinkWithoutVerification result={},{},{}",
                        device?.getDeviceId(),
                        device?.getUplusId(),
                        device?.getName())
                    // Each field is null when the SDK passes a null device.
                    val value = ResponseValue(device?.getDeviceId(), device?.getUplusId(), device?.getName())

                    // On success the trace is closed with the device id and a fixed code string.
                    TraceTool.responseConfigByNewDirectLinkWithoutVerificationTrace(traceNode, value.deviceId, "00000")
                    it.onNext(value)
                    it.onComplete()
                }

                override fun onFailure(e: uSDKError?) {
                    if (it.isDisposed) {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkWithoutVerification onFailure disposed")
                        return
                    }

                    Log.logger().debug("BindingDevice BindByNewDirectLinkWithoutVerification error={}", e?.toString())
                    // The SDK code is stringified through a template, so a null error yields the
                    // text "null" as the code; the extended DEVICE_ID value is carried along too.
                    val error = UnitException(
                        UnitException.Error.FAILURE,
                        "${e?.code}",
                        e?.description,
                        e?.getExtended("DEVICE_ID")
                    )

                    // Failure traces carry an empty device id and the exception's retCode.
                    TraceTool.responseConfigByNewDirectLinkWithoutVerificationTrace(traceNode, "", error.retCode)
                    it.onError(error)
                }

                // Progress updates are ignored, so the subscriber only sees the final success or
                // failure.
                override fun notifyProgress(p0: BindProgress?, p1: String?, p2: String?) {
                }

            })
        }
    }
}
