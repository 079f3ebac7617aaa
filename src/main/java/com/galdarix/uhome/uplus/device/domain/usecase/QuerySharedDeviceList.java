/*
 * Emits the repository's list of shared devices. It takes no real input, so the request value only
 * satisfies the use case signature.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 查询已经共享的设备
 *
 */
public class QuerySharedDeviceList
    extends RxUseCase<com.galdarix.uhome.uplus.base.Void, List<DeviceInfo>> {

    private final DeviceInfoRepository repository;

    public QuerySharedDeviceList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<DeviceInfo>> buildUseCaseObservable(
        com.galdarix.uhome.uplus.base.Void requestValue) {
        // The request value is ignored, so passing any Void, or null, gives the same query.
        return repository.querySharedDeviceList();
    }
}
