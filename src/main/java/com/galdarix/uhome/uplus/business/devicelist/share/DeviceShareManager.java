/*
 * Singleton facade over DeviceShareApi that sends each sharing call through one of two Retrofit
 * clients and fixes its threading. Every method returns the API Observable subscribed on the IO
 * scheduler and observed on the Android main thread, so subscribers may update views directly but
 * must not block. All calls use the client from createUwsApi except the batch family share, which
 * uses the app-server client. Nothing is sent until a caller subscribes, and each subscription
 * issues a new request.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl;
import com.galdarix.uhome.uplus.business.devicelist.FailedDeviceListRes;
import com.galdarix.uhome.uplus.business.devicelist.ShareDevices;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceShareManager {
    /**
     * Single shared instance; volatile so the unlocked read in getInstance sees a fully built
     * object.
     */
    private static volatile DeviceShareManager mDeviceListManager;
    private static final String HTTP_OPERATION_SUCCESS = "00000";
    private boolean flag = false;
    /**
     * Builds both clients from the same HttpRequestManager, one through createUwsApi and one
     * through createAppServerApi with the app-server base URL.
     */
    public DeviceShareManager(Context context) {
        mDeviceShareApi = HttpRequestManager.getInstance(context).createUwsApi(DeviceShareApi.class, "https://uws.example");
        mDeviceServerApi = HttpRequestManager.getInstance(context).createAppServerApi(DeviceShareApi.class, ASUrl.getBaseUrl());
    }

    /**
     * Rechecks inside the class lock so two threads racing on first use build only one instance;
     * the instance itself keeps no context.
     */
    public static DeviceShareManager getInstance(Context context) {
        if (mDeviceListManager == null) {
            synchronized (DeviceShareManager.class) {
                if (mDeviceListManager == null) {
                    mDeviceListManager = new DeviceShareManager(context.getApplicationContext());
                }
            }
        }
        return mDeviceListManager;
    }

    /**
     * Client for every call except moreDevicesShare2Family.
     */
    private DeviceShareApi mDeviceShareApi;
    /**
     * App-server client, used only by moreDevicesShare2Family.
     */
    private DeviceShareApi mDeviceServerApi;

    /**
     * Reply comes as a bare QueryShareDeviceRes, as in the next two queries, not wrapped in
     * AppServerResponse.
     */
    public Observable<QueryShareDeviceRes> adminOrMemberQueryAllDevice(String familyId) {
        return mDeviceShareApi.adminOrMemberQueryAllDevice(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<QueryShareDeviceRes> adminQueryAllDeviceShareToPerson() {
        return mDeviceShareApi.adminQueryAllDeviceShareToPerson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<QueryShareDeviceRes> adminQueryAllDeviceShareToFamily() {
        return mDeviceShareApi.adminQueryAllDeviceShareToFamily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * From this method on, replies arrive wrapped in AppServerResponse.
     */
    public Observable<AppServerResponse<QueryShareDeviceRes>> memberQueryAllFamilyDeviceShareToMe() {
        return mDeviceShareApi.memberQueryAllFamilyDeviceShareToMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<QueryShareDeviceRes>> normalQueryPersonDeviceShareToMe() {
        return mDeviceShareApi.normalQueryPersonDeviceShareToMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<QueryDeviceRes>> adminQueryOnwerDeviceList() {
        return mDeviceShareApi.adminQueryOnwerDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<ShareResult>> memberShareToFamily(ShareDeviceReq shareDeviceReq) {
        return mDeviceShareApi.memberShareToFamily(shareDeviceReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Differs from devAdminCancelShareFromFamily only in the path called, which adds a manager
     * segment.
     */
    public Observable<AppServerResponse<ShareResult>> adminCancelShareFromFamily(String familyId, String devId) {
        return mDeviceShareApi.adminCancelShareFromFamily(familyId, devId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<ShareResult>> devAdminCancelShareFromFamily(String familyId, String devId) {
        return mDeviceShareApi.devAdminCancelShareFromFamily(familyId, devId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * targetId fills the path and shareDevice is sent as the request body.
     */
    public Observable<AppServerResponse<ShareResult>> devAdminShareToPerson(String targetId, ShareDevice shareDevice) {
        return mDeviceShareApi.devAdminShareToPerson(targetId, shareDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<ShareResult>> devAdminCancelShare(String targetId, String devId) {
        return mDeviceShareApi.devAdminCancelShare(targetId, devId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Only call routed through the app-server client instead of the other client.
     */
    public Observable<AppServerResponse<FailedDeviceListRes>> moreDevicesShare2Family(ShareDevices shareDevices) {
        return mDeviceServerApi.moreDevicesShare2Family(shareDevices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



}
