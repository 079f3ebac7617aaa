/*
 * Declares the one Retrofit endpoint that asks the resource server to assign an upload address,
 * returned as an Observable that runs on subscription.
 */
package com.galdarix.uhome.uplus.circle.data.net;

import com.galdarix.uhome.uplus.circle.data.net.bean.ApplyResourceRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.ApplyResourceResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResourceServerApi {
    String BASE_URL = "https://service.example:7343/serviceAgent/rest/resources/";

    @POST("assignUri")
    Observable<ApplyResourceResponse> applyResourceUrl(@Body ApplyResourceRequest applyResourceRequest);
}
