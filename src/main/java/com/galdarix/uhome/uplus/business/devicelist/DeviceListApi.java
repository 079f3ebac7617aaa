/*
 * Retrofit interface for the device list query; the request is sent as the POST body and the reply
 * arrives wrapped in AppServerResponse through an RxJava Observable.
 */
package com.galdarix.uhome.uplus.business.devicelist;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceListApi {
    @POST("device/v3.0/devices")
    Observable<AppServerResponse<DeviceListRes>> queryDeviceList(@Body DeviceListReq body);


}
