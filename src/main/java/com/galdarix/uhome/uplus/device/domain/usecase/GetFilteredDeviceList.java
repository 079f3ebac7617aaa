/*
 * Loads the device list from the repository. For each loaded list it emits a new list holding only
 * the entries the given DeviceInfoFilter accepts, in their original order.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GetFilteredDeviceList extends RxUseCase<DeviceInfoFilter, List<DeviceInfo>> {
    private final DeviceInfoRepository repository;

    public GetFilteredDeviceList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(DeviceInfoFilter requestValues) {
        return repository.getDeviceList()
                .flatMap(itemList-> Observable.fromIterable(itemList)
                .filter(requestValues::accept)
                .reduce(new ArrayList<DeviceInfo>(), (deviceInfos, deviceInfo) -> {
                    // The seed ArrayList is built once per incoming list and changed in place. If
                    // no entry is accepted, the seed is still emitted, so the subscriber gets an
                    // empty list rather than nothing.
                    deviceInfos.add(deviceInfo);
                    return deviceInfos;
                }).toObservable());
    }

}
