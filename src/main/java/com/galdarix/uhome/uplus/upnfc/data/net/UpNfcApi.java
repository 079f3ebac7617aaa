/*
 * Retrofit interface with one POST that sends a LongLinkRequest body and emits a LongLinkResponse.
 */
package com.galdarix.uhome.uplus.upnfc.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpNfcApi {

    String BASE_URL = "https://api.example/";

    @POST("/omsappapi/omsva/secuag/getLongLink")
    Observable<LongLinkResponse> getTargetUrl(@Body LongLinkRequest longLinkRequest);
}
