/*
 * Declares the Retrofit endpoints for device binding, product classification, device detail,
 * unbinding, update and sharing. Each method POSTs its argument as the request body to a path
 * relative to the client's base URL and returns an RxJava 1 Observable of the parsed reply.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResponseData;
import com.galdarix.uhome.uplus.data.DeviceBindResultData;
import com.galdarix.uhome.uplus.data.DeviceBrandResultData;
import com.galdarix.uhome.uplus.data.DeviceClassResponseData;
import com.galdarix.uhome.uplus.data.DeviceClassResultData;
import com.galdarix.uhome.uplus.data.DeviceDetailResponseData;
import com.galdarix.uhome.uplus.data.DeviceMacsResponseData;
import com.galdarix.uhome.uplus.data.DeviceModelReqData;
import com.galdarix.uhome.uplus.data.DeviceModelResultData;
import com.galdarix.uhome.uplus.data.DeviceModelUploadInfoData;
import com.galdarix.uhome.uplus.data.DeviceNormalBindReqData;
import com.galdarix.uhome.uplus.data.DeviceShareRequestData;
import com.galdarix.uhome.uplus.data.DeviceShareResponseData;
import com.galdarix.uhome.uplus.data.DeviceUpdateRequestData;
import com.galdarix.uhome.uplus.data.DeviceValueRequestData;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceBindApi {
    /**
     * This path string is also the log tag that DevServiceManager.bindDeviceToServer uploads on
     * bind errors.
     */
    @POST("device/v3.0/binding")
    Observable<AppServerResponse<DeviceBindResponseData>> deviceBindInfo(@Body DeviceBindRequestData body);

    @POST("device/v3.0/old/binding")
    Observable<AppServerResponse<DeviceBindResultData>> bindDeviceNormalInfo(@Body DeviceNormalBindReqData body);

    @POST("device/v3.0/binding-single")
    Observable<AppServerResponse<DeviceBindResultData>> bindDeviceInfo(@Body DeviceBindRequestData body);

    /**
     * Takes a raw map, so the caller sets the body's key names instead of a typed request class.
     */
    @POST("device/v3.0/verifyBindingStatus")
    Observable<AppServerResponse<DeviceMacsResponseData>> getDeviceBindedInfo(@Body Map<String,Object> macs);

    @POST("product/v3.0/getProdType")
    Observable<AppServerResponse<DeviceClassResultData>> getDeviceClass2(@Body DevManaulTypeInfo value);

    /**
     * Its DeviceClassResponseData is the type whose prodInfos DevServiceManager.getDeviceClass2
     * reads for class2.
     */
    @POST("product/v3.0/getProductByTypeId")
    Observable<AppServerResponse<DeviceClassResponseData>> getDeviceClassInfo(@Body Map<String,Object> typeIds);

    @POST("product/v3.0/getProdBrand")
    Observable<AppServerResponse<DeviceBrandResultData>> getDeviceBrand(@Body DevManaulTypeInfo value);

    @POST("product/v3.0/getProdInfo")
    Observable<AppServerResponse<DeviceModelResultData>> getDeviceModelInfo(@Body DeviceModelReqData value);

    /**
     * Unlike the rest, it returns a plain CommonResponse and its path has no version segment.
     */
    @POST("device/saveUserProduct")
    Observable<CommonResponse> upLoadDeviceModelInfo(@Body DeviceModelUploadInfoData value);

    @POST("device/v3.0/detail")
    Observable<AppServerResponse<DeviceDetailResponseData>> getDeviceInfo(@Body DeviceValueRequestData value);

    /**
     * Unbind and update declare a nested AppServerResponse as their data type.
     */
    @POST("device/v3.0/unbinding")
    Observable<AppServerResponse<AppServerResponse>> unBindDeviceInfo(@Body DeviceValueRequestData value);

    @POST("device/v3.0/update")
    Observable<AppServerResponse<AppServerResponse>> updateDeviceInfo(@Body DeviceUpdateRequestData value);

    @POST("family/v3.0/createAndShareDevice")
    Observable<AppServerResponse<DeviceShareResponseData>> deviceShareInfo(@Body DeviceShareRequestData value);
}
