/*
 * Declares the Retrofit endpoints for a boiler's booking schedule: list, create, switch and
 * delete. Each method's relative path is resolved against BASE_URL, and {deviceId} is filled from
 * the deviceId argument. @Query arguments become URL query parameters, and @Body maps are
 * serialized by the converter of the Retrofit instance. Each method returns an RxJava Observable,
 * so no request is made until something subscribes.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GasBoilerBookApi {

    /**
     * Interface fields are implicitly public static final. GasBoilerBookManager passes this
     * constant when creating the client, so the paths below are relative to it. A path starting
     * with a slash would drop this base's path part.
     */
    String BASE_URL = "http://boiler-service.example:7210/gasboiler/";

    /**
     * 预约查询（新）
     *
     * @return response
     */
    @GET("device/{deviceId}/date")
    Observable<GasBoilerBookListResponseData> getGasBoilerBookList(@Path("deviceId") String deviceId,
                                                                   @Query(
                                                                               "weekday"
                                                                   ) String weekday, @Query("typeId") String typeId);

    /**
     * 预约创建（新）
     *
     * @return response
     */
    @POST("bespeak/newApi1.0/{deviceId}/create")
    Observable<CommonResponse> createGasBoilerBook(@Path("deviceId") String deviceId,
                                                   @Query("userId") String userId,
                                                   @Query("typeId") String typeId,
                                                   @Body Map<String, String> body);

    /**
     * 预约开关（新）
     *
     * @return response
     */
    @POST("device/newApi1.0/{deviceId}/status")
    Observable<CommonResponse> switchGasBoilerBook(@Path("deviceId") String deviceId,
                                                   @Query("typeId") String typeId,
                                                   @Body Map<String, String> body);

    /**
     * 预约删除（新）
     *
     * @return response
     */
    @POST("bespeak/newApi1.0/{deviceId}/deleteBespeak")
    Observable<CommonResponse> deleteGasBoilerBook(@Path("deviceId") String deviceId,
                                                   @Query("bookID") String bookID,
                                                   @Query("userId") String userId);

}
