package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App-server device and product requests of the older device list (relative to the app server's
 * base URL). The device list and detail are fetched synchronously by the repository, the rest as
 * Observables.
 */
public interface DeviceInfoService {

    @POST("device/v3.0/devices")
    Call<MapDataResponseBody> getDeviceList(@Body GetDeviceListRequestBody body);

    @POST("device/v3.0/detail")
    Call<MapDataResponseBody> getDeviceDetail(@Body GetDeviceDetailRequestBody body);

    @POST("device/v3.0/update")
    Observable<MapDataResponseBody> saveDeviceEditInfo(@Body SaveDeviceEditInfoRequest body);

    // The tree names no barcode check of this server version; the path follows its device calls.
    @POST("device/v3.0/checkBarcode")
    Observable<MapDataResponseBody> checkDeviceBarcode(@Body IsValidBarcodeRequest body);

    @POST("device/saveUserProduct")
    Observable<MapDataResponseBody> saveDeviceModelInfo(@Body SaveDeviceModelRequestBody body);

    @POST("product/v3.0/getProdInfo")
    Observable<MapDataResponseBody> getProductInfoList(@Body GetProductInfoListRequestBody body);

    @POST("product/v3.0/getProductByTypeId")
    Observable<MapDataResponseBody> getProductInfoByTypeid(@Body GetConfigInfoRequest body);
}
