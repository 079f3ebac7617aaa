/*
 * Declares the smart-scene HTTP endpoints as a Retrofit interface. Each method sends a POST to a
 * fixed path under the base URL chosen by the caller. The parameter object, where there is one, is
 * serialized as the request body. Each method returns an RxJava 1 `Observable` of the typed
 * response.
 */
package com.galdarix.uhome.uplus.business.smartscene;

import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.BaseSceneResult;
import com.galdarix.uhome.uplus.business.smartscene.entities.SceneInstanceResult;
import com.galdarix.uhome.uplus.business.smartscene.params.EnableSceneParams;
import com.galdarix.uhome.uplus.business.smartscene.params.QuerySceneInstanceParams;
import com.galdarix.uhome.uplus.business.smartscene.params.StopOrStartSceneParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Instances come from `HttpRequestManager.createOpenApi` in `SceneDataModel`. Start, stop and
 * trigger share the same parameter type and response type.
 */
public interface SceneAPI {

    /**
     * 获取智能场景列表
     */
    @POST("/iftttrule/template/list")
    Observable<AllSceneResult> getTemplateList();

    /**
     * 启用场景
     *
     * @param params 启用场景参数
     */
    @POST("/iftttrule/template/enable")
    Observable<SceneInstanceResult> enableScene(@Body EnableSceneParams params);

    /**
     * 查询家庭全部场景
     *
     * @param params 查询场景参数
     */
    @POST("/iftttrule/instance/list")
    Observable<SceneInstanceResult> querySceneInstances(@Body QuerySceneInstanceParams params);

    /**
     * 启动场景
     *
     * @param params 启停场景参数
     */
    @POST("/iftttrule/instance/start")
    Observable<BaseSceneResult> startScene(
            @Body StopOrStartSceneParams params);

    /**
     * 停止场景
     *
     * @param params 启停场景参数
     */
    @POST("/iftttrule/instance/stop")
    Observable<BaseSceneResult> stopScene(
            @Body StopOrStartSceneParams params);

    /**
     * 触发场景
     *
     * @param params 启停场景参数
     */
    @POST("/iftttrule/template/triggerInstance")
    Observable<BaseSceneResult> triggerScene(
            @Body StopOrStartSceneParams params);

}
