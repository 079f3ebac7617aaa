/*
 * Retrofit interface for the device-binding and product-lookup calls. Every method is a POST that
 * returns an RxJava Observable of a response model, so nothing is sent until the Observable is
 * subscribed. Relative paths are resolved against BASE_URL. Some calls take the uTraceId and
 * uSpanId headers from the caller; the rest send no such headers.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.data.server.bean.CheckDeviceBindResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeviceBindApi {
    /**
     * Must keep its trailing slash, because Retrofit resolves each relative path against this
     * value and would drop the last segment without it.
     */
    String BASE_URL = "https://device-cloud.example:7503/emuplus/";

    /**
     * Sent as a form-encoded body with a single userId field. The other calls send an object body
     * through the configured converter instead.
     */
    @FormUrlEncoded
    @POST("device/v1.0/deleteunjoin")
    Observable<DeleteUnjoinDeviceResponse> deleteUnjoinDevice(@Field("userId") String userId);

    @POST("device/v3.0/update")
    Observable<CommonResponse> saveDeviceEditInfo(@Body UpdateDeviceInfoRequest updateDeviceInfoRequest);

    @POST("device/v3.0/unbinding")
    Observable<CommonResponse> unbindDevice(@Body UnbindDeviceRequest unbindDeviceRequest);

    @POST("device/v1.0/whetherjoin")
    Observable<CheckDeviceSupportResponse> checkDeviceSupport(@Body CheckDeviceSupportRequest deviceSupportRequest);

    @POST("device/v3.0/old/binding")
    Observable<DeviceBindResponse> deviceNoSafeBind(@Header("uTraceId") String traceID, @Header("uSpanId") String spanID, @Body DeviceNoSafeBindRequest bindRequest);

    @POST("device/v3.0/binding-single")
    Observable<DeviceBindResponse> deviceSafeBind(@Header("uTraceId") String traceID, @Header("uSpanId") String spanID, @Body DeviceSafeBindRequest bindRequest);

    @POST("product/v3.0/getProdBrand")
    Observable<DeviceBrandInfoResponse> getDeviceBrand(@Body DeviceBrandInfoRequest request);

    @POST("product/v3.0/getProdType")
    Observable<DeviceTypeInfoResponse> getDeviceType(@Header("uTraceId") String traceID, @Header("uSpanId") String spanID);

    @POST("product/v3.0/getProdInfo")
    Observable<DeviceModelInfoResponse> getDeviceModel(@Body DeviceModelInfoRequest request);

    @POST("product/v3.0/getProductByTypeId")
    Observable<DeviceModelInfoResponse> getDeviceModelByTypeIds(@Header("uTraceId") String traceID, @Header("uSpanId") String spanID, @Body DeviceModelByTypeIdsInfoRequest request);

    @POST("device/v3.0/scanCode/deviceInfo")
    Observable<GetDeviceInfoByBarcodeResponse> getDeviceInfoByCode(@Header("uTraceId") String traceID, @Header("uSpanId") String spanID, @Body GetDeviceInfoByBarcodeRequest request);

    /**
     * The body is a raw map, so its keys go out exactly as given, with no typed request object to
     * check them.
     */
    @POST("device/v3.0/verifyBindingStatus")
    Observable<CheckDeviceBindResponse> checkDeviceBinded(@Body Map<String,Object> map);

    @POST("device/bind/reportFailCauses")
    Observable<CommonResponse> uploadFailCause(@Body DeviceUploadFailRequest deviceUploadFailRequest);
}
