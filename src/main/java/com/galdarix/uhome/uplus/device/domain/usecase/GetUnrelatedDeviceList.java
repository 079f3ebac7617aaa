/*
 * Looks up devices held by the device center, filtered by the given set of type ids and by the
 * filter from getLocalDeviceFilter. Both filters go into one composite filter, which is passed to
 * the center's getDeviceList.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.util.UpCompositeDeviceFilter;
import com.galdarix.uhome.updevice.device.util.UpDeviceFilter;
import com.galdarix.uhome.updevice.device.util.UpNetworkTypeFilter;
import com.galdarix.uhome.updevice.device.util.UpTypeIdentifierFilter;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * 获取局域网中符合指定TypeId的设备列表
 * 
 */
public class GetUnrelatedDeviceList extends RxUseCase<Set<String>, List<UpLegacyDevice>> {

    private final UpDeviceCenter deviceCenter;

    public GetUnrelatedDeviceList(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<List<UpLegacyDevice>> buildUseCaseObservable(Set<String> typeIds) {
        // RxJava's just rejects null, so a null set throws at once. The lookup inside map runs
        // only when someone subscribes, so it sees the center's device list at that time.
        return Observable.just(typeIds).map(ids -> {
            // The type id filter is built from the set that was emitted, which is the same set
            // that was passed in.
            UpDeviceFilter typeIdFilter = new UpTypeIdentifierFilter(ids);
            UpDeviceFilter netwokTypeFilter = UpNetworkTypeFilter.getLocalDeviceFilter();
            UpDeviceFilter compositeFilter =
                new UpCompositeDeviceFilter(typeIdFilter, netwokTypeFilter);
            // The composite decides how the two filters combine; this code only passes it to the
            // center.
            return deviceCenter.getDeviceList(compositeFilter);
        });
    }
}
