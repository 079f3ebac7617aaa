/*
 * Supplies the list of Wi-Fi name entries, serving the persisted server response when one exists
 * and fetching from the app server otherwise. With a cached copy, the first such call in the
 * process also launches a background refresh on the io scheduler that only updates the persisted
 * response and md5; the caller receives the cached list immediately. The server path requires the
 * success flag and non-null data, persists both the md5 and the full response, turns an empty name
 * list into an error, and maps each entry to a WifiNameInfo.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.AppServerRepository;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.persistence.DeviceDiscoverPersistence;
import com.galdarix.uhome.uplus.updiscoverdevice.model.WifiNameInfo;
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GetResourceHotName extends RxUseCase<Void, List<WifiNameInfo>> {
    /**
     * Static and shared by all instances, so the background refresh is started at most once per
     * process, on the first cached call.
     */
    private static Boolean isUpDatedWifiNames = false;
    /**
     * Set at the start of each build and read by getApInfoByApNameList, which must run after that
     * assignment.
     */
    private DeviceDiscoverPersistence persistence;

    @Override
    protected Observable<List<WifiNameInfo>> buildUseCaseObservable(Void params) {
        persistence = DeviceDiscoverPersistence.getInstance();
        GetApInfoByApNameResponse devApInfoPref = persistence.getDevApInfoPref();
        //如果本地有数据,否则从网络获取
        if (devApInfoPref != null){
            if (!isUpDatedWifiNames){
                // Result is discarded apart from a log line; the refresh only matters through what
                // it persists for later builds.
                getApInfoByApNameList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(res -> {
                            Log.INSTANCE.logger().debug("UPDiscoverDevice GetResourceHotName success");
                        }, error -> Log.INSTANCE.logger().debug("UPDiscoverDevice GetResourceHotName error={}", error.getMessage()));
                isUpDatedWifiNames = true;
            }
            List<WifiNameInfo> res = new ArrayList<>();
            // One WifiNameInfo per stored Wi-Fi name, keeping the persisted order.
            for (GetApInfoByApNameResponse.Data.WifiName wifiname : devApInfoPref.getData().getWifinames()) {
                res.add(new WifiNameInfo(wifiname));
            }
            return Observable.just(res);
        }
        return getApInfoByApNameList();
    }

    private Observable<List<WifiNameInfo>> getApInfoByApNameList() {
        // The md5 saved from the previous successful response is sent with the request.
        String md5 = persistence.getApInfoMd5();
        return new AppServerRepository()
                .getApInfoByApName(md5)
                .map(getApInfoByApNameResponse -> {
                    if (getApInfoByApNameResponse.isSuccess()) {
                        if (getApInfoByApNameResponse.getData() != null) {
                            // Saving md5 and response here is what lets later builds take the
                            // cached branch.
                            persistence.setApInfoMd5(getApInfoByApNameResponse.getData().getMd5());
                            persistence.setDevApInfoPref(getApInfoByApNameResponse);
                            return getApInfoByApNameResponse.getData();
                        } else {
                            throw new Exception("Get device apName is null!!!");
                        }
                    } else {
                        throw new Exception("Get device apName is failure!!!");
                    }
                })
                .map(GetApInfoByApNameResponse.Data::getWifinames)
                .flatMap(wifiNames -> {
                    // An empty list is reported as an error, so subscribers get either a non-empty
                    // list or an error.
                    if (wifiNames.size() == 0) {
                        throw new Exception("Get device apName is nothing!!!");
                    }
                    return Observable.fromIterable(wifiNames);
                })
                .map(WifiNameInfo::new)
                .toList()
                .toObservable();
    }

}
