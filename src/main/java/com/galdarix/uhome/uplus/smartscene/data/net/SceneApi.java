/*
 * Declares the Retrofit service for the scene cloud endpoints. Each method issues a POST, with its
 * request object serialized as the body, and yields an RxJava Observable of the parsed response.
 * Every response type extends CommonResponse, whose result code callers can compare with
 * RESULT_SUCCESS or RESULT_NO_DATA.
 */
package com.galdarix.uhome.uplus.smartscene.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.request.ExecuteSceneRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.request.QuerySceneInstanceRequest;
import com.galdarix.uhome.uplus.smartscene.data.net.response.SceneInstanceResponse;
import com.galdarix.uhome.uplus.smartscene.data.net.response.SceneTemplateResponse;
import com.galdarix.uhome.uplus.smartscene.domain.model.ActivateSceneParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SceneApi {

    String BASE_URL = "https://cloud.example:443";

    String RESULT_SUCCESS = "00000";

    String RESULT_NO_DATA = "20003";

    /**
     * Takes no body; the templates come back in SceneTemplateResponse.templateList.
     */
    @POST("/iftttrule/template/list")
    Observable<SceneTemplateResponse> getTemplateList();

    @POST("/iftttrule/instance/list")
    Observable<SceneInstanceResponse> querySceneInstances(@Body QuerySceneInstanceRequest request);

    @POST("/iftttrule/instance/start")
    Observable<CommonResponse> startScene(@Body ExecuteSceneRequest request);

    @POST("/iftttrule/instance/stop")
    Observable<CommonResponse> stopScene(@Body ExecuteSceneRequest request);

    /**
     * Unlike start and stop, activation answers with SceneInstanceResponse, so the caller receives
     * the instances it returns.
     */
    @POST("/iftttrule/template/enable")
    Observable<SceneInstanceResponse> activateScene(@Body ActivateSceneParam request);

    @POST("/iftttrule/template/triggerInstance")
    Observable<CommonResponse> triggerScene(@Body ExecuteSceneRequest request);
}
