/*
 * Builds a paged model query from optional filters, sends it through a lazily created repository
 * and maps the reply's product list and brand names into the response.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetModelRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import io.reactivex.Observable

/**
 * 获取型号
 */
class GetModel : RxUseCase<GetModel.RequestValue, GetModel.ResponseValue>() {
    /**
     * Created on first use, so each GetModel instance builds one repository.
     */
    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(requestValue: RequestValue?): Observable<ResponseValue> {
        // A null requestValue gives index 0, count 20 and null filters, the same as RequestValue's
        // defaults.
        val request = GetModelRequest(
            requestValue?.index ?: 0,
            requestValue?.count ?: 20,
            requestValue?.categoryGrouping,
            requestValue?.apptypeName,
            requestValue?.brand,
            requestValue?.keys)
        // If the reply has no data, both lists in the ResponseValue are null and no error is
        // raised.
        return dataSource.getModel(request).map {
            val brand: List<String>? = it.data?.brands
            val modelInfo: List<ModelInfo>? = it.data?.prodInfos
            ResponseValue(modelInfo, brand)
        }
    }

    data class RequestValue(val index: Int = 0, val count: Int = 20, val categoryGrouping: String? = null, val apptypeName: String? = null,
                            val brand: String? = null, val keys: String? = null) : RxUseCase.RequestValues

    data class ResponseValue(val prodInfos: List<ModelInfo>? = null, val brands: List<String>? = null) : RxUseCase.ResponseValue

}
