package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Web-server share requests of the older device list, relative to its shareDeviceService base URL.
 */
public interface DeviceShareService {

    @GET("family/shareDevices")
    Observable<ListDataResponseBody> querySharedDeviceList();

    @POST("family/shareDevice")
    Observable<MapDataResponseBody> shareDevice(@Body ShareDeviceRequestBody body);

    @DELETE("family/{familyId}/manager/{devId}/shareDevice")
    Observable<MapDataResponseBody> deleteSharedDeviceByFamilyAdmin(@Path("familyId") String familyId, @Path("devId") String deviceId);

    @DELETE("family/{familyId}/{devId}/shareDevice")
    Observable<MapDataResponseBody> deleteSharedDeviceByDeviceOwner(@Path("familyId") String familyId, @Path("devId") String deviceId);
}
