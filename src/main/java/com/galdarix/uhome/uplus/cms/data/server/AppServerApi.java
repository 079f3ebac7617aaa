/*
 * Retrofit interface with one POST call. The string map is sent as the request body, and the
 * parsed AdvertListResponse comes back through an Observable.
 */
package com.galdarix.uhome.uplus.cms.data.server;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppServerApi {

    String BASE_URL = "https://appserver.example:443/";

    @POST("omsappapi/ad/startpage")
    Observable<AdvertListResponse> getAdvertisementList(@Body Map<String, String> body);

}
