/*
 * An RxJava flat-map step that ignores the emitted string and runs the ScanJump use case on the
 * code given at construction, returning that use case's jump-information stream.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ScanJumpResponse
import com.galdarix.uhome.uplus.binding.domain.usecase.ScanJump
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * 根据扫码内容获取跳转信息
 */
internal class DownloadCodeFunction(
    private val code: String
) : Function<String, ObservableSource<out ScanJumpResponse>> {

    override fun apply(t: String): ObservableSource<out ScanJumpResponse> {
        return ScanJump().executeUseCase(code)
    }

}
