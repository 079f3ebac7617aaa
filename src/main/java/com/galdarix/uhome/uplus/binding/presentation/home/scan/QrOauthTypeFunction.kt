package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.domain.usecase.GetQrOauthType
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * @desc   二维码授权，获取二维码授权类型
 */

internal class QrOauthTypeFunction(
    private val qrCodeAuthInfo: Ref.ObjectRef<*>
) :
    Function<String, ObservableSource<out QRAuthCodeInfo>> {
    /**
     * The emitted string is ignored. The shared reference is read at call time, so it must already
     * hold a QRCodeAuthInfo, or the cast fails.
     */
    override fun apply(t: String): ObservableSource<out QRAuthCodeInfo> {
        return GetQrOauthType().executeUseCase(qrCodeAuthInfo.element as QRCodeAuthInfo)
    }
}
