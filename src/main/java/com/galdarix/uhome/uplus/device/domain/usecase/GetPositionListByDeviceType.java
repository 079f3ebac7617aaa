/*
 * Fetches the positions offered for a device type from the resource repository. The device type
 * string is forwarded unchanged, and the repository's observable, including any error, is returned
 * directly with no filtering.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceResourceRepository;

import io.reactivex.Observable;

import java.util.List;

/**
 * 用于按设备类型获取位置信息
 */
public class GetPositionListByDeviceType extends RxUseCase<String, List<String>> {
    private final DeviceResourceRepository repository;

    public GetPositionListByDeviceType(DeviceResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<String>> buildUseCaseObservable(String deviceType) {
        return repository.getPositionListByDeviceType(deviceType);
    }

}
