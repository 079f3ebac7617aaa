/*
 * Declares for Retrofit the one endpoint that fetches product information: the request object is
 * sent as the POST body, and the parsed response arrives through an RxJava Observable.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver;

import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.request.GetProductInfoRequest;
import com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response.GetProductInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WisdomServerApi {

    /**
     * Also passed to Retrofit by WisdomServerRepository; it prefixes the endpoint path, so the
     * annotation holds a full URL.
     */
    String BASE_URL = "https://api.example/wisdomapi/";

    /*
     * 获取云端设备信息
     */
    @POST(BASE_URL + "device/v2/getproinfo")
    Observable<GetProductInfoResponse> getProductInfo(@Body GetProductInfoRequest request);
}
