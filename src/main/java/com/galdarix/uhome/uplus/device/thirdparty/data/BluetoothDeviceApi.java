/*
 * Declares Retrofit POST endpoints for third-party device data, each sending its request object as
 * the body and returning an RxJava Observable; subscribe and upload decode into CommonResponse,
 * while the three find calls keep the raw Response<ResponseBody> for manual JSON parsing.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BluetoothDeviceApi {

    String BASE_URL = "https://uhome.example:7343/serviceAgent/rest/";

    @POST("data/subscribeDataService")
    Observable<CommonResponse> subscribeDataService(@Body SubscribeDataServiceRequest request);

    @POST("data/findDataServiceByUserId")
    Observable<Response<ResponseBody>> findServiceDataByUserId(@Body FindServiceDataRequest request);

    @POST("data/findData")
    Observable<Response<ResponseBody>> findSubscribeDataByUserId(@Body FindSubscribeDataRequest request);

    @POST("data/findHistoryProperties")
    Observable<Response<ResponseBody>> findDeviceDataByUserId(@Body FindDeviceDataRequest request);

    /**
     * An absolute URL here overrides the Retrofit base URL.
     */
    @POST("http://uhome.example:7700/datagate/thirddata")
    Observable<CommonResponse>  uploadDeviceData(@Body UploadDeviceDataRequest  request);
}
