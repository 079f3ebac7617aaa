package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App-server call for a device's detail page services: recommendations, services and knowledge.
 */
public interface DeviceServiceApi {

    @POST("appserver/devices/services")
    Observable<DeviceServiceResponse> getDeviceSevices(@Body DeviceServiceRequestBody body);
}
