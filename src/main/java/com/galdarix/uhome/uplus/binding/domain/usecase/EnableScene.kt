/*
 * Turns a scene-enabling request value into an EnableSceneRequest, sends it through the server
 * data source and maps the reply to the new scene id. The four fields are copied one to one, and
 * nulls pass through unchanged. A reply that is not a success, or that carries no data, becomes a
 * UnitException with FAILURE on the stream instead of a value.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.EnableSceneRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.EnableSceneResponse
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class EnableScene : RxUseCase<EnableScene.RequestValue, EnableScene.ResponseValue>() {

    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<ResponseValue> {
        Log.logger().debug("BindingDevice EnableScene parameter=$requestValue")
        val request = EnableSceneRequest()
        request.familyId = requestValue.familyId
        request.type = requestValue.type
        request.templateId = requestValue.templateId
        request.templateVersion = requestValue.templateVersion
        return dataSource.enableScene(request)
            .map { enableSceneResponse: EnableSceneResponse ->
                if (!enableSceneResponse.isSuccess() || enableSceneResponse.data == null) {
                    throw UnitException(UnitException.Error.FAILURE)
                }

                // Data is non-null here, but sceneId itself may still be null and is passed on as
                // is.
                val sceneId: String? = enableSceneResponse.data?.sceneId
                ResponseValue(sceneId = sceneId)
            }
    }


    class RequestValue {
        /**
         * 家庭id
         */
        var familyId: String? = null

        /**
         * 情景类型
         */
        var type: String? = null

        /**
         * 基础模板id
         */
        var templateId: String? = null

        /**
         * 模板版本
         */
        var templateVersion: String? = null
    }


    data class ResponseValue(
        var sceneId: String? = null
    )
}
