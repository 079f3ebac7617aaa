/*
 * Asks the wisdom server for scenes matching a family, room and device id list, then turns each
 * returned item into a SceneInfo. A reply that is unsuccessful or carries no data becomes an error
 * on the returned Observable, while a successful reply is mapped into a ResponseValue holding the
 * scene list.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.QuerySceneRequest
import com.galdarix.uhome.uplus.binding.domain.model.SceneInfo
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class QuerySceneByDeviceIds : RxUseCase<QuerySceneByDeviceIds.RequestValue, QuerySceneByDeviceIds.ResponseValue>() {

    private val dataSource: WisdomServerDataSource by lazy {
        WisdomServerRepository()
    }

    override fun buildUseCaseObservable(s: RequestValue): Observable<ResponseValue> {

        // The message text comes from RequestValue.toString, defined below.
        Log.logger().debug("BindingDevice QuerySceneByDeviceIds parameter=$s")

        val querySceneRequest = QuerySceneRequest()
        querySceneRequest.familyId = s.familyId
        querySceneRequest.roomId = s.roomId
        querySceneRequest.deviceIds = s.deviceIds
        // The limit is sent as the fixed string "3" whatever the caller passes.
        querySceneRequest.limit = "3"
        val observable = dataSource.querySceneByDeviceIds(querySceneRequest)
        return observable.map {
            // Both a failed status and a null data list throw here; thrown inside map, the
            // exception reaches subscribers as onError instead of an emitted value.
            if (!it.isSuccess || it.data == null) {
                throw Exception("QuerySceneByDeviceIds is failure")
            }
            // The check above guarantees data is non-null at this point.
            val datas = it.data!!
            val scenes = mutableListOf<SceneInfo>()
            // Scenes keep the server's order; an empty data list yields a ResponseValue with an
            // empty, non-null scenes list.
            datas.forEach { item ->
                // a null item still yields a SceneInfo whose fields are all null
                val sceneInfo = SceneInfo(item?.icon, item?.sceneClassifyTagId, item?.templateId, item?.type,
                        item?.sceneName, item?.banner, item?.version, item?.storeIcon, item?.sceneDesc,
                        item?.templateVersion, item?.sceneClassifyTagName)
                scenes.add(sceneInfo)
            }
            ResponseValue(scenes)
        }

    }

    /**
     * Every field is optional and copied into the request as is.
     */
    class RequestValue {
        var familyId: String? = null
        var roomId: String? = null
        var deviceIds: List<String>? = null
        override fun toString(): String {
            return "RequestValue(familyId=$familyId, roomId=$roomId, deviceIds=$deviceIds)"
        }
    }

    /**
     * As a data class it gets equals, hashCode and toString built from scenes.
     */
    data class ResponseValue(
            var scenes: List<SceneInfo>? = null

    )
}
