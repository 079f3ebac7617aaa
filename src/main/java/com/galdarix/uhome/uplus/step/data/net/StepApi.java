/*
 * Declares the two POST endpoints of the step service. Retrofit resolves each relative path
 * against the chosen base URL, whose trailing slash keeps the last path segment, and sends the
 * request object as the body.
 */
package com.galdarix.uhome.uplus.step.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StepApi {
    String YS_BASE_URL = "https://manage.health-service.example:8000/uplusService/dataSportWalk/";
    String SC_BASE_URL = "https://manage.health-service.example:8000/uplusService/dataSportWalk/";


    /**
     * 上传步数信息
     */
    @POST("uploadStep")
    Observable<StepResponse> upLoadStep(@Body StepRequest request);

    /**
     * 获取远端历史步数
     */
    @POST("getMaximumListByDate")
    Observable<StepResponse> getStep(@Body StepRequest request);
}
