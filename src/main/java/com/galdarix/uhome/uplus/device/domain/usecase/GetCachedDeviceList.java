/*
 * Emits the cached device list narrowed by a filter. Each cached list is split into items, the
 * items the filter accepts are kept in their order, and they are gathered into one new ArrayList
 * per cached list.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GetCachedDeviceList extends RxUseCase<DeviceInfoFilter, List<DeviceInfo>> {
    private final DeviceInfoRepository repository;

    public GetCachedDeviceList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(DeviceInfoFilter requestValues) {
        return repository.getCachedDeviceList()
                .flatMap(itemList -> {
                    // Prints the size of every unfiltered cached list to standard output.
                    System.out.println("itemList.size() = " + itemList.size());
                    return Observable.fromIterable(itemList)
                            .filter(requestValues::accept)
                            .reduce(new ArrayList<DeviceInfo>(), (deviceInfos, deviceInfo) -> {
                                // The seed list is created anew on each flatMap call and filled in
                                // place. Because reduce with a seed always emits the seed, a list
                                // with no accepted entries yields an empty list rather than no
                                // item.
                                deviceInfos.add(deviceInfo);
                                return deviceInfos;
                            }).toObservable();
                });
    }

}
