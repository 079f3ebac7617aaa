/*
 * Retrofit declaration of the scene service endpoints, relative to BASE_URL. Each method is a POST
 * with a JSON body and a fixed version header taken from CommonHeader.commonVersion. Each returns
 * an RxJava Observable that emits the parsed response. The trigger call also takes a sequenceId
 * header and a map of further headers supplied per call, while the other calls send only the body.
 */
package com.galdarix.uhome.uplus.smartscene.data.net;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.SceneLogDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GeoFenceTriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneDetailRuleRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.TriggerSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.response.GetSceneDetailRuleResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The version header on every method here is fixed at commonVersion, not at CommonHeader.verson.
 */
public interface SceneOmsApi {

    /**
     * The relative paths in the POST annotations resolve against this base, so the base has to end
     * with a slash, as it does here.
     */
    String BASE_URL = "https://scene-api.example/omssceneapi/";


    /**
     * 获取日志详情
     *
     * @param request  operation log request
     * @return operation log response
     */
    @POST("scene/v1/start/info")
    @Headers("version:" + CommonHeader.commonVersion)
    Observable<CommonDataResponse<SceneLogDto.SceneOperationLogDto>> getSceneOperation(@Body GetSceneOperationLogRequest request);

    /**
     * 获取规则详情列表
     *
     * @param request rule detail request
     * @return rule detail response
     */
    @POST("scene/v1/rulesetting/list")
    @Headers("version:" + CommonHeader.commonVersion)
    Observable<GetSceneDetailRuleResponse> getRuleDetailList(@Body GetSceneDetailRuleRequest request);

    /**
     * 执行场景
     *
     * @param request triggerSceneRequest
     * @return triggerSceneResponse
     */
    @POST("scene/v1/user/trigger/operation")
    @Headers("version:" + CommonHeader.commonVersion)
    Observable<CommonResponse> triggerScene(@Header("sequenceId") String sequenceId, @Body TriggerSceneRequest request, @HeaderMap Map<String, String> map);

    /**
     * 触发平台场景（地理围栏）
     *
     * @param request geoFenceTriggerSceneRequest
     * @return triggerSceneResponse
     */
    @POST("scene/v1/triggerPlatformScene")
    @Headers("version:" + CommonHeader.commonVersion)
    Observable<CommonResponse> triggerPlatformScene(@Body GeoFenceTriggerSceneRequest request);
}
