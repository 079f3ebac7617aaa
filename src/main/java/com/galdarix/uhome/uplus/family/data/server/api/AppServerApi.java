/*
 * Retrofit interface for the app server: creating families, looking up one family or all of them,
 * sharing devices to a family and listing devices. Every method is a POST that returns an RxJava
 * Observable, and the request is made only when that Observable is subscribed. Paths are resolved
 * against BASE_URL.
 */
package com.galdarix.uhome.uplus.family.data.server.api;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyRequest;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyResponse;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyShareDeviceRequest;
import com.galdarix.uhome.uplus.family.data.server.CreateFamilyShareDeviceResponse;
import com.galdarix.uhome.uplus.family.data.server.FamilyListResponse;
import com.galdarix.uhome.uplus.family.data.server.FamilyResponse;
import com.galdarix.uhome.uplus.family.data.server.GetDeviceListRequest;
import com.galdarix.uhome.uplus.family.data.server.GetDeviceListResponse;
import com.galdarix.uhome.uplus.family.data.server.ShareDeviceRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppServerApi {


    /**
     * Relative paths without a leading slash are appended to this URL; the trailing slash keeps
     * the emuplus segment in the result.
     */
    String BASE_URL = "https://app-server.example:7503/emuplus/";

    @POST("family/v3.0/createAndShareDevice")
    Observable<CreateFamilyShareDeviceResponse> createFamilyShareDevice(@Body CreateFamilyShareDeviceRequest createFamilyRequest);

    /**
     * Posts to the same path as createFamilyShareDevice; the two differ only in body type
     * (ShareDeviceInfoBean versus domain Share) and in reply type.
     */
    @POST("family/v3.0/createAndShareDevice")
    Observable<CreateFamilyResponse> createFamily(@Body CreateFamilyRequest createFamilyRequest);

    /**
     * familyId fills the {familyId} segment and Retrofit URL-encodes it; no body is sent even
     * though the method is POST.
     */
    @POST("family/v3.0/familyInfo/{familyId}")
    Observable<FamilyResponse> getFamliy(@Path("familyId") String familyId);

    /**
     * The same path without the ID segment returns all of the user's families as a
     * FamilyListResponse.
     */
    @POST("family/v3.0/familyInfo")
    Observable<FamilyListResponse> getFamilyList();

    /**
     * The reply is only the common status wrapper; no share details come back.
     */
    @POST("device/v3.0/shareToFamily")
    Observable<CommonResponse> shareDevicesToFamily(@Body ShareDeviceRequest shareDeviceRequest);

    /**
     * Posts a GetDeviceListRequest body to the device list path and returns a
     * GetDeviceListResponse.
     */
    @POST("device/v3.0/devices")
    Observable<GetDeviceListResponse> getDeviceList(@Body GetDeviceListRequest request);
}
