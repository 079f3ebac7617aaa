/*
 * Process-wide entry point that builds the device-list Retrofit client once and turns a family id
 * into a device list request. Callers get it through getInstance, call getDeviceList and
 * subscribe; no schedulers are applied here, so threading is left to the subscriber.
 */
package com.galdarix.uhome.uplus.business.devicelist;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl;

import rx.Observable;

public class DeviceListManager {

    private static volatile DeviceListManager mDeviceListManager;

    /**
     * Double-checked locking on the volatile field builds at most one instance, and the
     * application context is what reaches the constructor.
     */
    public static DeviceListManager getInstance(Context context) {
        if (mDeviceListManager == null) {
            synchronized (DeviceListManager.class) {
                if (mDeviceListManager == null) {
                    mDeviceListManager = new DeviceListManager(context.getApplicationContext());
                }
            }
        }
        return mDeviceListManager;
    }

    private DeviceListApi mDeviceListApi;
    private DeviceListApi mDeviceShareApi;

    public DeviceListManager(Context context) {
        mDeviceListApi = HttpRequestManager.getInstance(context).createAppServerApi(DeviceListApi.class, ASUrl.getBaseUrl());
        mDeviceShareApi = HttpRequestManager.getInstance(context).createAppServerApi(DeviceListApi.class, "https://uws.example");
    }


    /**
     * Builds a new request carrying only the family id and returns the call without sending it;
     * the request goes out when the Observable is subscribed.
     */
    public Observable<AppServerResponse<DeviceListRes>> getDeviceList(String familyId) {
        DeviceListReq deviceListReq = new DeviceListReq();
        deviceListReq.familyId = familyId;
        return mDeviceListApi.queryDeviceList(deviceListReq);
    }

}
