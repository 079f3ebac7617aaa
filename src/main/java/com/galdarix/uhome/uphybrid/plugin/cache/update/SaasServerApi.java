/*
 * Retrofit description of the single server call: a POST of the request as a JSON body, which
 * emits the parsed reply once.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.update;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SaasServerApi {

    String BASE_URL = "https://server.example:7923/"; // SaaS控制台服务器地址

    @POST("SaasServer/v1.0/module/getResource")
    Observable<GetResourceResponse> getResource(@Body GetResourceRequest request);
}
