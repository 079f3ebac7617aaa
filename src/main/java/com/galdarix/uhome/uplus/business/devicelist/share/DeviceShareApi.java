/*
 * Retrofit interface for device sharing: listing devices in a family, listing devices shared to a
 * person, to a family or to the current user, sharing a device to a family or a person, and
 * cancelling those shares. Path placeholders are filled from the method arguments, and POST bodies
 * are serialized from the request objects. The first three queries return QueryShareDeviceRes bare
 * while the others wrap their reply in AppServerResponse, so callers unwrap them differently.
 * Paths starting with a slash replace the base URL's path under Retrofit, while the relative path
 * of the batch share resolves against the base URL.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.devicelist.FailedDeviceListRes;
import com.galdarix.uhome.uplus.business.devicelist.ShareDevices;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface DeviceShareApi {

    //分享设备部分

    //1.查询家庭下的所有设备
    @GET("/ufm/v1/protected/shareDeviceService/family/{familyId}/shareDevices")
    Observable<QueryShareDeviceRes> adminOrMemberQueryAllDevice(@Path("familyId") String fid);
    //2.管理员查询分享到个人的所有设备
    @GET("/ufm/v1/protected/shareDeviceService/person/shareDevices")
    Observable<QueryShareDeviceRes> adminQueryAllDeviceShareToPerson();
    //3.管理员查询分享到家庭的所有设备
    @GET("/ufm/v1/protected/shareDeviceService/family/shareDevices")
    Observable<QueryShareDeviceRes>  adminQueryAllDeviceShareToFamily();

    //4.成员获取分享到家庭的所有设备
    @GET("/ufm/v1/protected/shareDeviceService/family/shareDevices2me")
    Observable<AppServerResponse<QueryShareDeviceRes>> memberQueryAllFamilyDeviceShareToMe();

    //5.普通用户获取分享给自己的所属个人设备
    @GET("/ufm/v1/protected/shareDeviceService/person/shareDevices2me")
    Observable<AppServerResponse<QueryShareDeviceRes>> normalQueryPersonDeviceShareToMe();

    //6.管理员查询账户下的所有设备(个人)
    @GET("/ufm/v1/protected/shareDeviceService/person/devices")
    Observable<AppServerResponse<QueryDeviceRes>> adminQueryOnwerDeviceList();

    //7.成员分享设备到家庭
    @POST("/ufm/v1/protected/shareDeviceService/family/shareDevice")
    Observable<AppServerResponse<ShareResult>> memberShareToFamily(@Body ShareDeviceReq shareDeviceReq);

    //8.管理员取消家庭下设备
    @DELETE("/ufm/v1/protected/shareDeviceService/family/{familyId}/manager/{devId}/shareDevice")
    Observable<AppServerResponse<ShareResult>> adminCancelShareFromFamily(@Path("familyId") String familyId, @Path("devId") String devId);

    //9.取消家庭下的设备
    @DELETE("/ufm/v1/protected/shareDeviceService/family/{familyId}/{devId}/shareDevice")
    Observable<AppServerResponse<ShareResult>> devAdminCancelShareFromFamily(@Path("familyId") String familyId, @Path("devId") String devId);


    //10.管理员分享设备到个人
    @POST("/ufm/v1/protected/shareDeviceService/person/{targetId}/shareDevice")
    Observable<AppServerResponse<ShareResult>> devAdminShareToPerson(@Path("targetId") String  targetId, @Body ShareDevice shareDevice);

    //11.取消个人下的设备
    @DELETE("/ufm/v1/protected/shareDeviceService/person/{targetId}/{devId}/shareDevice")
    Observable<AppServerResponse<ShareResult>> devAdminCancelShare(@Path("targetId") String targetId, @Path("devId") String devId);

    /**
     * Batch share to a family; DeviceShareManager routes only this call through its app-server
     * client, and the reply type is FailedDeviceListRes.
     */
    @POST("device/v3.0/shareToFamily")
    Observable<AppServerResponse<FailedDeviceListRes>> moreDevicesShare2Family(@Body ShareDevices shareDevices);
}
