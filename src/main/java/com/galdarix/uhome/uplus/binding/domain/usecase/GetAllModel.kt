/*
 * Builds the request for fetching device model listings from the wisdom server and sends it to the
 * V3 or V2 endpoint, chosen by the flag fixed at construction. The reply is reduced to its product
 * list and brand list. The data source is created lazily on first build, and a null request value
 * falls back to the same defaults that RequestValue declares.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetModelRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import io.reactivex.Observable

class GetAllModel(private val isUseV3:Boolean) : RxUseCase<GetAllModel.RequestValue, GetAllModel.ResponseValue>() {

    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(requestValue: RequestValue?): Observable<ResponseValue> {

        // With no request value, paging starts at index 0 with 20 items and every filter is null.
        val request = GetModelRequest(requestValue?.index ?: 0, requestValue?.count
                ?: 20, requestValue?.categoryGrouping, requestValue?.apptypeName, requestValue?.brand, requestValue?.keys, requestValue?.typeId)

        return (if (isUseV3){
            dataSource.getAllModelV3(request, requestValue?.isNeedTraceNode ?: false )
        }else{
            dataSource.getAllModelV2(request, requestValue?.isNeedTraceNode ?: false)
        })
                .map {
                    // A reply without data still emits a ResponseValue, with both lists null.
                    ResponseValue(it.data?.prodInfos, it.data?.brands)
                }
    }

    data class RequestValue(val index: Int = 0, val count: Int = 20, val categoryGrouping: String? = null, val apptypeName: String? = null, val brand: String? = null, val keys: String? = null, val typeId: String? = null, val isNeedTraceNode: Boolean = false
    ) : RxUseCase.RequestValues

    data class ResponseValue(
            val prodInfos: List<ModelInfo>? = null,
            val brands: List<String>? = null
    ) : RxUseCase.ResponseValue
}
