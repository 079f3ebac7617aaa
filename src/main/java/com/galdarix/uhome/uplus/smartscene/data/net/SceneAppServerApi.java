/*
 * Declares the Retrofit endpoints for recommended scenes on the scene app server: listing,
 * creating, deleting, downloading from the store, and querying effective type ids. Each call is a
 * POST whose request object is serialized as the JSON body, and each returns an RxJava Observable
 * of the common response envelope. Only the list and type-id calls carry a typed data payload, and
 * four of the five share RecommendedSceneRequest as their body.
 */
package com.galdarix.uhome.uplus.smartscene.data.net;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.model.EffectiveTypeIdsDto;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RecommendedSceneDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetEffectiveTypeIdsRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.RecommendedSceneRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SceneAppServerApi {

    String BASE_URL = "https://scene-app.example:7503/emuplus/";

    /**
     * 获取推荐场景
     */
    @POST("ifttt/scene/listByHomePage")
    Observable<CommonDataResponse<RecommendedSceneDto>> getRecommendedScene(@Body RecommendedSceneRequest dto);

    /**
     * 创建场景
     */
    @POST("ifttt/scene/create")
    Observable<CommonResponse> createRecommendedScene(@Body RecommendedSceneRequest dto);

    /**
     * 删除场景
     */
    @POST("ifttt/scene/delete")
    Observable<CommonResponse> deleteRecommendedScene(@Body RecommendedSceneRequest dto);

    /**
     * 从商城下载场景
     */
    @POST("ifttt/scene/store/download")
    Observable<CommonResponse> downloadScene(@Body RecommendedSceneRequest dto);

    /**
     * 获取获取主站变量id列表
     */
    @POST("device/effective/users/query")
    Observable<CommonDataResponse<EffectiveTypeIdsDto>> getEffectiveTypeIds(@Body GetEffectiveTypeIdsRequest dto);

}
