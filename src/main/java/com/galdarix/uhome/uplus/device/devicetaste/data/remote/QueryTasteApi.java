/*
 * Retrofit endpoints for recommended commodities, one for a home and one for a device. Both post a
 * QueryTasteNetRequest and emit a QueryTasteNetResponse as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.device.devicetaste.data.remote;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QueryTasteApi {

    String BASE_URL = "https://api.example:7503";

    @POST("/emuplus/secuag/v3.0/home/commondity/getRecommends")
    Observable<QueryTasteNetResponse> getHomeTaste(@Body QueryTasteNetRequest request);

    @POST("/emuplus/secuag/v3.0/device/commondity/getRecommends")
    Observable<QueryTasteNetResponse> getDeviceTaste(@Body QueryTasteNetRequest request);
}
