/*
 * Offers the two app-server lookups with a plain string argument, so callers never build request
 * bodies. AppServerRepository implements it by wrapping the string in an MD5Request.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver;

import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;

import io.reactivex.Observable;

public interface AppServerDataSource {
    Observable<GetApInfoByApNameResponse> getApInfoByApName(String apName);

    Observable<DeviceCategoryInfoResponse> getDeviceCategoryInfo(String params);
}
