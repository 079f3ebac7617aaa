/*
 * Wraps the given uuid token in a QrLoginRequest and hands it to the wisdom server data source's
 * cancel call, returning that call's Observable unchanged, so callers receive the raw
 * QrLoginResponse.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.QrLoginRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QrLoginResponse
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class QrLoginCancel : RxUseCase<String, QrLoginResponse>() {

    /**
     * Created by lazy, so the repository is built on the first buildUseCaseObservable call rather
     * than when the use case is constructed.
     */
    private val dataSource: WisdomServerDataSource by lazy {
        WisdomServerRepository()
    }

    override fun buildUseCaseObservable(uuidToken: String?): Observable<QrLoginResponse> {

        val request = QrLoginRequest()
        // The token is nullable and is passed through without any check.
        request.uuidToken = uuidToken
        Log.logger().debug("BindingDevice QrLoginCancel parameter = {} ", uuidToken)
        return dataSource.qrLoginCancel(request)
    }
}
