/*
 * Looks up the info for a Wi-Fi access point name, caching successful answers by that name in a
 * static map shared by every instance. A null or empty name fails the stream at once; a cached
 * non-null entry is returned without a network call; otherwise the server is queried, a failure,
 * missing data or missing AP info fails the stream, and only a successful result is stored.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository;
import com.galdarix.uhome.uplus.binding.domain.model.WifiNameInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GetResourceHotName extends RxUseCase<String, WifiNameInfo> {

    /**
     * Keyed by the exact name passed in, so names that differ only in case are separate entries.
     */
    private static final Map<String, WifiNameInfo> hotNameMap = new HashMap<>();


    @Override
    protected Observable<WifiNameInfo> buildUseCaseObservable(String apName) {
        if (apName != null && !apName.isEmpty()) {
            if (hotNameMap.containsKey(apName)) {
                WifiNameInfo info = hotNameMap.get(apName);
                if (info != null) {
                    Log.logger().debug("BindingDevice GetResourceHotName native={}", new Gson().toJson(info));
                    return Observable.just(info);
                }
            }
            return getApInfoByApNameList(apName);
        } else {
            Log.logger().debug("BindingDevice GetResourceHotName error apName isNullOrEmpty");
            return Observable.error(new Exception("BindingDevice GetResourceHotName error apName isNullOrEmpty"));
        }

    }

    /**
     * Each miss creates a new repository for the query; the name is captured so the result is
     * stored under the same key the lookup used.
     */
    private Observable<WifiNameInfo> getApInfoByApNameList(String apName) {
        return new WisdomServerRepository()
                .getDeviceApInfo(apName)
                .map(deviceSubTypeResponse -> {
                    if (!deviceSubTypeResponse.isSuccess()) {
                        throw new Exception("Get device apName is failure!!!");
                    }
                    if (deviceSubTypeResponse.getData() == null) {
                        throw new Exception("Get device apName is null!!!");
                    }
                    return deviceSubTypeResponse.getData();
                })
                .map(data -> {
                    if (data.getApInfo() == null) {
                        throw new Exception("Get device apName is nothing!!!");
                    }
                    return data.getApInfo();

                })
                .map(apInfo -> {
                    WifiNameInfo info = new WifiNameInfo(apInfo);
                    hotNameMap.put(apName, info);
                    return info;
                });
    }
}
