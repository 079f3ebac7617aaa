/*
 * Supplies the list of device category entries, serving the persisted server response when one
 * exists and fetching from the app server otherwise. When a cached copy is present, the first such
 * call in the process also starts a background refresh on the io scheduler; its result only
 * updates the persisted response and md5, while the caller gets the cached list at once. The
 * server path checks the success flag, persists the md5 and response, turns null data or an empty
 * list into an error, and maps each mid type to a CategoryInfo.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.AppServerRepository;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.persistence.DeviceDiscoverPersistence;
import com.galdarix.uhome.uplus.updiscoverdevice.model.CategoryInfo;
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GetResourceCategory extends RxUseCase<Void, List<CategoryInfo>> {
    /**
     * Static, so it is shared by every instance: once one refresh has been subscribed, later
     * cached calls in the process skip the refresh.
     */
    private static Boolean isUpDatedMidTypes = false;
    /**
     * Assigned at the start of each build; getDeviceCategoryInfoList reads it, so it must be set
     * before that method runs.
     */
    private DeviceDiscoverPersistence persistence;

    @Override
    protected Observable<List<CategoryInfo>> buildUseCaseObservable(Void params) {
        persistence = DeviceDiscoverPersistence.getInstance();
        DeviceCategoryInfoResponse deviceCategoryMidTypesDataPref = persistence.getDeviceCategoryMidTypesDataPref();
        if (deviceCategoryMidTypesDataPref != null){
            // The refresh result is not handed to this caller; it only rewrites the persisted copy
            // used by later builds.
            if (!isUpDatedMidTypes){
                getDeviceCategoryInfoList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(res -> {
                            Log.INSTANCE.logger().debug("UPDiscoverDevice GetResourceCategory success");
                        }, error -> Log.INSTANCE.logger().debug("UPDiscoverDevice GetResourceCategory error={}", error.getMessage()));
                isUpDatedMidTypes = true;
            }
            List<CategoryInfo> res = new ArrayList<>();
            // One CategoryInfo per persisted mid type, in the stored order.
            for (DeviceCategoryInfoResponse.DeviceCategoryMidTypeData.DeviceCategoryMidTypes mid : deviceCategoryMidTypesDataPref.getData().getMidTypes()) {
                res.add(new CategoryInfo(mid));
            }
            return Observable.just(res);
        }
        return getDeviceCategoryInfoList();
    }

    private Observable<List<CategoryInfo>> getDeviceCategoryInfoList() {
        // The md5 saved from the last successful response goes along with the request.
        String md5 = persistence.getDeviceCategoryMidTypeMd5();
        return new AppServerRepository()
                .getDeviceCategoryInfo(md5)
                .map(deviceCategoryInfoResponse -> {
                    if (deviceCategoryInfoResponse.isSuccess()) {
                        if (deviceCategoryInfoResponse.getData() != null) {
                            // Persisted before returning, so the next build takes the cached
                            // branch with this response.
                            persistence.setDeviceCategoryMidTypeMd5(deviceCategoryInfoResponse.getData().getMd5());
                            persistence.setDeviceCategoryMidTypesDataPref(deviceCategoryInfoResponse);
                            return deviceCategoryInfoResponse.getData();
                        } else {
                            throw new Exception("Get device category is null!!!");
                        }
                    } else {
                        throw new Exception("Get device category is failure!!!");
                    }
                })
                .map(DeviceCategoryInfoResponse.DeviceCategoryMidTypeData::getMidTypes)
                .flatMap(midTypes -> {
                    // An empty list becomes an error rather than an empty result, so this path
                    // never emits an empty list.
                    if (midTypes.size() == 0) {
                        throw new Exception("Get device category is nothing!!!");
                    }
                    return Observable.fromIterable(midTypes);
                })
                .map(CategoryInfo::new)
                .toList()
                .toObservable();
    }

}
