/*
 * Fetches the work-order device list from the wisdom server and turns each entry into a
 * RecommendBindInfo tagged as a work-order recommendation. Any unsuccessful response, missing data
 * or missing device list ends the stream with an exception whose message is the server's retInfo.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindContentType
import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class GetWorkOrderList : RxUseCase<Void?, MutableList<RecommendBindInfo>>() {

    /**
     * Created on first use, so constructing the use case does not build the repository.
     */
    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(unused: Void?): Observable<MutableList<RecommendBindInfo>> {
        return dataSource.workOrderList
            .map { p ->
                Log.logger()
                    .debug("BindingDevice GetWorkOrderList retCode= {}, retInfo ={}", p.retCode, p.retInfo)
                if (!p.isSuccess) {
                    throw Exception(p.retInfo)
                }
                val data = p.data
                // Success alone is not enough: both data and its deviceinfos must be non-null, or
                // the same retInfo error is thrown.
                if (data != null) {
                    data.deviceinfos ?: throw Exception(p.retInfo)
                } else {
                    throw Exception(p.retInfo)
                }
            }.flatMap { deviceInfoList ->
                val list = mutableListOf<RecommendBindInfo>()
                // An empty device list still succeeds and emits an empty list.
                deviceInfoList.forEach {
                    val info = RecommendBindInfo()
                    info.appTypeCode = it.apptypeCode
                    info.appTypeName = it.apptypeName
                    info.model = it.model
                    info.modelImage = it.prodIcon
                    info.prodNo = it.prodNo
                    info.contentType = RecommendBindContentType.WORK_ORDER
                    list.add(info)
                }
                Observable.just(list)
            }
    }

}
