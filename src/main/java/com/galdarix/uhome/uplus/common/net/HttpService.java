package com.galdarix.uhome.uplus.common.net;

import com.galdarix.uhome.uplus.common.bean.DeviceBindInforResponse;
import com.galdarix.uhome.uplus.common.bean.DeviceBindRequest;
import com.galdarix.uhome.uplus.common.bean.DeviceBindResponse;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughRequest;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughResponse;
import com.galdarix.uhome.uplus.common.bean.PreBindInfoRequest;
import com.galdarix.uhome.uplus.common.bean.SpecialResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The security cloud's lock binding calls. The paths are this tree's own (no server documentation
 * in the tree).
 */
public interface HttpService {

    /** Whether the lock with this MAC may be bound, and by whom it is bound. */
    @GET("security/v1/lock/bindInfo")
    Observable<HttpResult<DeviceBindInforResponse>> checkDeviceBind(@Query("deviceMac") String deviceMac,
                                                                    @Query("deviceType") String deviceType);

    @POST("security/v1/lock/preBind")
    Observable<HttpResult<SpecialResponse>> appPreBindInfo(@Body PreBindInfoRequest request);

    @POST("security/v1/lock/bind")
    Observable<HttpResult<DeviceBindResponse>> sendDeviceBindRequest(@Body DeviceBindRequest request);

    /** Hands a lock's BLE answer to the cloud and returns the next command for the lock. */
    @POST("security/v1/lock/passThrough")
    Observable<HttpResult<LockPassThroughResponse>> sendLockRequest(@Body LockPassThroughRequest request);
}
