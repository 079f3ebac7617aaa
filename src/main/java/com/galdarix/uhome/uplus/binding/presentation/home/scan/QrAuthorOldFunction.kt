/*
 * An RxJava flat-map step that ignores the emitted string and always runs QrLoginScan with the
 * uuidToken fixed at construction. Each upstream item therefore triggers one login-scan request
 * for the same token.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QrLoginResponse
import com.galdarix.uhome.uplus.binding.domain.usecase.QrLoginScan
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * @desc   二维码旧版授权功能
 */
internal class QrAuthorOldFunction(
    private val uuidToken: String
) : Function<String, ObservableSource<out QrLoginResponse>> {
    override fun apply(t: String): ObservableSource<out QrLoginResponse> {
        return QrLoginScan().executeUseCase(uuidToken)
    }
}
