/*
 * Runs a QR-code authorization bind through uSDK's Binding and exposes it as a one-shot
 * Observable. Before the call it opens a trace node from the cached product's bindType. Each
 * callback closes that node with a result code. It then either emits one ResponseValue and
 * completes, or fails with a UnitException.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo

import io.reactivex.Observable

/**
 *
 * <p>
 * 扫码绑定UseCase
 *
 */

class BindDeviceByQrOauth : RxUseCase<QRCodeAuthInfo, BindDeviceByQrOauth.ResponseValue>() {

    override fun buildUseCaseObservable(qrCodeAuthInfo: QRCodeAuthInfo): Observable<ResponseValue> {

        return Observable.create { emitter ->

            Log.logger().debug("BindingDevice BindDeviceByQrOauth parameter={}", qrCodeAuthInfo.qrCode)

            //埋点数据初始化
            val dataCache = DeviceBindDataCache.getInstance()

            val productInfo = dataCache.productInfo

            // The returned node is kept and passed to responseAuthorizeTrace in both callbacks, so
            // request and response traces are paired.
            val node = TraceTool.requestAuthorizeTrace(productInfo.bindType)

            Binding.getSingleInstance().bindDeviceByQRAuth(
                qrCodeAuthInfo,
                object : ICallback<uSDKDevice> {
                    override fun onSuccess(result: uSDKDevice?) {

                        Log.logger().debug(
                            "BindingDevice BindDeviceByQrOauth result={}，{}，{}",
                            result?.deviceId,
                            result?.uplusId,
                            result?.name
                        )

                        // A null result still counts as success. tFlag becomes "login" instead of
                        // "login&bind", and a ResponseValue with all fields null is emitted.
                        val tFlag = if (result == null) "login" else "login&bind"
                        TraceTool.responseAuthorizeTrace(node, "00000", tFlag, result?.deviceId)
                        // The arguments are positional: uplusId lands in typeId, name in
                        // deviceName, the type id in bigType and middleType in midType.
                        val value = ResponseValue(
                            result?.deviceId,
                            result?.uplusId,
                            result?.name,
                            result?.type?.id,
                            result?.middleType
                        )

                        emitter.onNext(value)

                        emitter.onComplete()

                    }

                    override fun onFailure(err: uSDKError?) {

                        Log.logger().debug("BindingDevice BindDeviceByQrOauth onFailure $err")

                        // Failure traces carry the error code as text, which is the string "null"
                        // when err is null, along with an empty flag and an empty device id.
                        TraceTool.responseAuthorizeTrace(node, err?.code.toString(), "", "")

                        val uniException = UnitException(
                            UnitException.Error.FAILURE,
                            err?.code.toString(),
                            err?.description
                        )
                        emitter.onError(uniException)

                    }
                })

        }

    }


    data class ResponseValue(
        val deviceId: String? = null,
        val typeId: String? = null,
        val deviceName: String? = null,
        val bigType: Int? = null,
        val midType: Int? = null
    ) : RxUseCase.ResponseValue

}
