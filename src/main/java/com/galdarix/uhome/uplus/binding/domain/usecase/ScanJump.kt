/*
 * Wraps a scanned URL string in a request and returns the wisdom server data source's Observable
 * for it unchanged, logging the URL first.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.ScanJumpRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ScanJumpResponse
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable

class ScanJump : RxUseCase<String, ScanJumpResponse>() {
    /**
     * Built when the use case is constructed, one repository per instance.
     */
    private val wisdomServerDataSource: WisdomServerDataSource = WisdomServerRepository()
    /**
     * The URL is passed on without any empty or format check.
     */
    override fun buildUseCaseObservable(scanUrl: String): Observable<ScanJumpResponse> {
        Log.logger().debug("BindingDevice ScanJump parameter={}", scanUrl)
        val request = ScanJumpRequest(scanUrl)
        return wisdomServerDataSource.scanJump(request)
    }
}
