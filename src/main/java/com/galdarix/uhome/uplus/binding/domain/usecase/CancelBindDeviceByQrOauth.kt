/*
 * Wraps the SDK's callback-based cancelBindDeviceByQRAuth in an Observable. On success it emits
 * one empty string and completes; on failure it errors with a UnitException. The SDK call starts
 * only when the Observable is subscribed, and each subscription issues a new cancel request.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo

import io.reactivex.Observable

/**
 * 取消二维码授权绑定
 */
class CancelBindDeviceByQrOauth : RxUseCase<QRCodeAuthInfo, String>() {
    override fun buildUseCaseObservable(qrCodeAuthInfo: QRCodeAuthInfo): Observable<String> {
        return Observable.create<String> { emitter ->
            Log.logger().debug("BindingDevice CancelBindDeviceByQrOauth parameter={}", qrCodeAuthInfo.qrCode)
            Binding.getSingleInstance().cancelBindDeviceByQRAuth(qrCodeAuthInfo, object : ICallback<Void> {
                override fun onSuccess(result: Void?) {
                    Log.logger().debug("BindingDevice CancelBindDeviceByQrOauth onSuccess")
                    // The empty string only signals completion; the SDK's success result is Void
                    // and carries nothing to forward.
                    emitter.onNext("")
                    emitter.onComplete()
                }

                override fun onFailure(uSDKError: uSDKError?) {
                    Log.logger().debug("BindingDevice CancelBindDeviceByQrOauth onFailure $uSDKError")
                    // With a null error, code.toString() yields the text "null" and the
                    // description passed on is null.
                    val unitException = UnitException(
                        UnitException.Error.FAILURE,
                        uSDKError?.code.toString(),
                        uSDKError?.description
                    )
                    emitter.onError(unitException)
                }
            })
        }
    }
}
