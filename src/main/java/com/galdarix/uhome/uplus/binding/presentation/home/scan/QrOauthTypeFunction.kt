package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.domain.usecase.GetQrOauthType
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * @desc   二维码授权，获取二维码授权类型
 */

internal class QrOauthTypeFunction(
    private val qrCodeAuthInfo: QRCodeAuthInfo
) :
    Function<String, ObservableSource<out QRAuthCodeInfo>> {
    /**
     * The emitted string is ignored; the query always uses the code info given at construction.
     */
    override fun apply(t: String): ObservableSource<out QRAuthCodeInfo> {
        return GetQrOauthType().executeUseCase(qrCodeAuthInfo)
    }
}
