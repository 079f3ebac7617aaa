/*
 * Declares Retrofit endpoints for reading a family's device list or its grouped device list, and
 * for updating device info or device names. Each method returns an RxJava Observable that emits
 * the decoded response body. getDeviceList and getGroupDeviceList both decode into
 * GetDeviceListRespBody.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceApi {

    String BASE_URL_SC = "https://prod.example/";

    String BASE_URL_YS = "https://staging.example/";

    /**
     * Retrofit sends the boolean as the grayMode header text, either "true" or "false", and sends
     * familyId as a query parameter.
     */
    @GET("api-gw/wisdomdevice/device/v6/family/devices")
    io.reactivex.Observable<GetDeviceListRespBody> getDeviceList(@Header("grayMode") boolean flag,@Query("familyId") String familyId);

    @GET("emuplus/device/v1/family/group/devices")
    Observable<GetDeviceListRespBody> getGroupDeviceList(@Query("familyId") String familyId, @Query("filterFlag") String filterFlag);

    @POST("emuplus/device/v4/update")
    io.reactivex.Observable<ModifyDeviceInfoRespBody> modifyDeviceInfo(@Body ModifyDeviceInfoReqBody modifyDeviceInfoReqBody);

    @POST("api-gw/wisdomdevice/device/v4/modify/name")
    Observable<ModifyDeviceInfoRespBody> updateAndCheckDeviceName(@Body UpdateAndCheckDeviceNameReqBody updateAndCheckDeviceNameReqBody);

    @POST("api-gw/wisdomdevice/device/v3/modify/name")
    Observable<ModifyDeviceInfoRespBody> updateDeviceName(@Body ModifyDeviceNameReqBody modifyDeviceNameReqBody);
}
