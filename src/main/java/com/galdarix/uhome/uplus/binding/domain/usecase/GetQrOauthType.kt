/*
 * Asks the binding SDK what a scanned QR code authorises and turns its callback into a one-shot
 * Observable. A trace request is recorded before the call, and a trace response on each outcome.
 * The request trace is labelled with the bind type of the product info held in the shared bind
 * data cache. Each subscription makes a fresh SDK call and opens a new trace node.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import io.reactivex.Observable

class GetQrOauthType : RxUseCase<QRCodeAuthInfo, QRAuthCodeInfo>() {

    companion object {
        /**
         * These are the qrCodeType values that onSuccess compares to pick the trace state.
         */
        const val QRCODE_LOGIN = "QRCODE_LOGIN"
        const val QRCODE_LOGIN_BIND = "QRCODE_LOGIN_BIND"
        const val QRCODE_BIND = "QRCODE_BIND"
    }

    override fun buildUseCaseObservable(qrCodeAuthInfo: QRCodeAuthInfo): Observable<QRAuthCodeInfo> {
        return Observable.create { emitter ->
            Log.logger().debug("BindingDevice GetQrOauthType parameter={}", qrCodeAuthInfo.qrCode)

            val productInfo = DeviceBindDataCache.getInstance().productInfo
            // trace log.
            val node = TraceTool.requestQROauthLoginTrace(productInfo.bindType)

            Binding.getSingleInstance().getQRAuthType(qrCodeAuthInfo, object: ICallback<QRAuthCodeInfo> {

                override fun onSuccess(qrAuthCodeInfo: QRAuthCodeInfo?) {
                    // The state is used only for the trace. It stays "" unless qrAuthProcess is 1.
                    // In that case QRCODE_LOGIN gives "login", QRCODE_LOGIN_BIND or QRCODE_BIND
                    // give "login&bind", and any other type gives "". Example: process 1 with
                    // QRCODE_BIND traces "login&bind".
                    var state = ""
                    if (qrAuthCodeInfo != null) {
                        if (qrAuthCodeInfo.qrAuthProcess == 1) {
                            state = if (qrAuthCodeInfo.qrCodeType == QRCODE_LOGIN) {
                                "login"
                            } else if (qrAuthCodeInfo.qrCodeType == QRCODE_LOGIN_BIND
                                || qrAuthCodeInfo.qrCodeType == QRCODE_BIND) {
                                "login&bind"
                            } else {
                                ""
                            }
                        }
                    }
                    // The success trace is written with code "00000" even when the SDK hands back
                    // null, before that null is turned into an error.
                    TraceTool.responseQROauthLoginTrace(node, state, "00000", qrAuthCodeInfo?.deviceProductCode)
                    Log.logger().debug("BindingDevice GetQrOauthType onSuccess $qrAuthCodeInfo")
                    if (qrAuthCodeInfo != null) {
                        emitter.onNext(qrAuthCodeInfo)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Exception("qrAuthCodeInfo is null"))
                    }
                }

                override fun onFailure(error: uSDKError?) {
                    Log.logger().debug("BindingDevice GetQrOauthType onFailure $error")
                    // trace log.
                    TraceTool.responseQROauthLoginTrace(node, "", error?.code.toString(), "")

                    // With a null error, both the trace code and the exception code become the
                    // text "null", because toString on a null value yields that string.
                    val exception = UnitException(
                        UnitException.Error.FAILURE,
                        error?.code.toString(),
                        error?.description
                    )
                    emitter.onError(exception)
                }
            })

        }

    }

}
