/*
 * Loads a family's device list by family id. Before each list reaches the subscriber, it attaches
 * to every entry the live device that the device center holds for that entry's device id. The
 * entries are changed in place, so the emitted list is the repository's own list.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetFamilyDeviceList extends RxUseCase<String, List<DeviceInfo>> {
    private final DeviceInfoRepository repository;
    private final UpDeviceCenter deviceCenter;

    public GetFamilyDeviceList(DeviceInfoRepository repository, UpDeviceCenter deviceCenter) {
        this.repository = repository;
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(String familyId) {
        return repository.getDeviceListByFamilyId(familyId).doOnNext(infoList -> {
            for (DeviceInfo info : infoList) {
                UpLegacyDevice device = deviceCenter.getDeviceById(info.getDeviceId());
                // Whatever getDeviceById returns is stored, null included, and the entry is still
                // emitted. Consumers of this list must therefore allow for a missing device.
                info.setDevice(device);
            }
        });
    }

}
