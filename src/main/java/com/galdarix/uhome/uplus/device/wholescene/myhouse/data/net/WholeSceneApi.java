/*
 * Declares the Retrofit endpoint for the whole-scene alarm query: a GetDeviceAlarmInfo.Request is
 * posted as the body to getDevAlarmInfo, resolved against BASE_URL, and the reply comes back as an
 * Observable of DeviceAlarmInfoResponse.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.data.net;

import com.galdarix.uhome.uplus.device.wholescene.myhouse.data.DeviceAlarmInfoResponse;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WholeSceneApi {
    String BASE_URL = "https://cloud.example:7503/emuplus/device/";

    @POST("getDevAlarmInfo")
    Observable<DeviceAlarmInfoResponse> getDeviceAlarmInfo(@Body GetDeviceAlarmInfo.Request request);
}
