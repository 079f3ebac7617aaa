/*
 * Declares two Retrofit POST endpoints on the app server. Each sends an MD5Request as the JSON
 * body and returns an RxJava Observable of the parsed response.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver;

import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.request.MD5Request;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppServerApi {

    /**
     * Each path is joined onto this constant to form an absolute URL, so the base URL given to
     * Retrofit does not change the target.
     */
    String BASE_URL = "https://appserver.example/emuplus/";

    @POST(BASE_URL + "device/v1.0/hotname")
    Observable<GetApInfoByApNameResponse> getApInfoByApName(@Body MD5Request request);

    @POST(BASE_URL + "product/v1.0/getmidtypes")
    Observable<DeviceCategoryInfoResponse> getDeviceCategoryInfo(@Body MD5Request request);
}
