/*
 * Binds a device over BLE mesh as a reactive use case: each subscription builds bind info from the
 * request, logs it, opens a trace and hands the bind to the shared Binding instance. The SDK
 * callback then either emits one ResponseValue and completes, or fails with a UnitException
 * carrying the SDK error code and description. requestTrace must run before responseTrace, because
 * the response is attached to the node the request trace stored.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.google.gson.Gson
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.BLEMeshBindInfo
import com.galdarix.uhome.usdk.bind.BindProgress
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.IBindResultCallback
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import io.reactivex.Observable

class BindByBleMesh : RxUseCase<BindByBleMesh.RequestValue, BindByBleMesh.ResponseValue>() {
    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<ResponseValue> {
        // Nothing runs until subscription, and each subscriber starts its own bind call.
        return Observable.create< ResponseValue>{ callback ->
            val configurableDevice = requestValue.configurableDevice
            val timeout = requestValue.timeout
            val bindInfo = BLEMeshBindInfo.Builder()
                    .setConfigurableDevice(configurableDevice)
                    .timeout(timeout)
                    .build()
            Log.logger().debug("BindingDevice BindByBleMesh parameter={},{},{}",
                    configurableDevice?.productCode,
                    configurableDevice?.devId,
                    configurableDevice?.name)
            // The whole request is serialized with Gson under the ipm key, and this call sets
            // traceNode, which both callbacks below rely on.
            requestTrace(configurableDevice?.devId,Gson().toJson(requestValue),requestValue.batchFlag)
            Binding.getSingleInstance().bindBLEMeshDevice(bindInfo, object : IBindResultCallback<uSDKDevice> {
                override fun notifyProgress(step: BindProgress?, mac: String?, ipm: String?) {
                    // progress updates are not reported
                }

                override fun onSuccess(result: uSDKDevice?) {
                    // Once the subscriber has disposed, the result is only logged: no response
                    // trace is written and nothing is emitted.
                    if (callback.isDisposed) {
                        Log.logger().debug("BindingDevice BindByBleMesh disposed")
                        return
                    }
                    Log.logger().debug("BindingDevice BindByBleMesh result={},{},{}", result?.deviceId, result?.uplusId, result?.name)
                    // typeId is filled from the device's uplusId, and all three fields stay null
                    // if the SDK passes a null device.
                    val responseValue = ResponseValue(result?.deviceId, result?.uplusId, result?.name)
                    responseTrace(configurableDevice?.devId,"00000",requestValue.batchFlag)
                    callback.onNext(responseValue)
                    callback.onComplete()
                }

                override fun onFailure(error: uSDKError?) {
                    if (callback.isDisposed) {
                        Log.logger().debug("BindingDevice BindByBleMesh disposed")
                        return
                    }
                    Log.logger().debug("BindingDevice BindByBleMesh error={}", error?.toString())
                    val e = UnitException(UnitException.Error.FAILURE)
                    // error?.code.toString() yields the string "null" for a null error, while a
                    // code of 1234 becomes "1234".
                    e.retCode = error?.code.toString()
                    e.retInfo = error?.description
                    responseTrace(configurableDevice?.devId,e.retCode,requestValue.batchFlag)
                    callback.onError(e)
                }
            })
        }
    }

    /**
     * Shared by every subscription of this instance, so a later requestTrace replaces the node an
     * earlier bind's response would attach to.
     */
    private var traceNode : TraceNode? = null
    /**
     * Null arguments become empty strings, so the map holds no nulls; callers here pass devId as
     * mac.
     */
    internal fun requestTrace(mac:String?,ipm:String?,batchFlag:String?){
        val map: MutableMap<String, String> = HashMap()
        map["dId"] = mac ?: ""
        map["ipm"] = ipm ?: ""
        map["batchFlag"] = batchFlag ?: ""
        traceNode = TraceTool.requestBindDeviceByBleMeshTrace(map)
    }

    internal fun responseTrace(mac:String?,code:String?,batchFlag:String?){
        val map: MutableMap<String, String> = HashMap()
        map["dId"] = mac ?: ""
        map["code"] = code ?: ""
        map["batchFlag"] = batchFlag ?: ""
        // Without a prior requestTrace, no response trace is sent.
        traceNode?.let {
            TraceTool.responseBindDeviceByBleMeshTrace(it,map)
        }
    }


    /**
     * timeout goes unchanged into the bind info builder, while batchFlag is copied into both trace
     * maps.
     */
    data class RequestValue(var configurableDevice: ConfigurableDevice? = null,
                            var timeout: Int,
                            var batchFlag:String):RxUseCase.RequestValues

    data class ResponseValue(var deviceId: String? = null,
                             var typeId: String? = null,
                             var deviceName: String? = null):RxUseCase.ResponseValue

}
