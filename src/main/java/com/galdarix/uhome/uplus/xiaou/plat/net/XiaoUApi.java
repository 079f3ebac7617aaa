/*
 * Retrofit interface for the enable-state endpoint: the request object becomes the POST body, and
 * the reply arrives as an Observable.
 */
package com.galdarix.uhome.uplus.xiaou.plat.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface XiaoUApi {
    String SERVER_BASE_URL = "https://zj.backend.example/";
    String SERVER_BASE_URL_YS = "https://zj-yanshou.backend.example/";
    @SuppressWarnings("all")
    @POST("/api-gw/zjBaseServer/aiAssistant/switch")
    Observable<XiaoUEnableResponse> getXiaoUEnableState(@Body XiaoUEnableRequest request);
}
