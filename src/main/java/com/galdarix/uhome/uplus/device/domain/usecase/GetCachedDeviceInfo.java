/*
 * Loads one cached device record by id and attaches the live device that the device center holds
 * for the record's identifier before emitting it. If the center has no such device, the stream
 * fails rather than emitting a record without a device.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

public class GetCachedDeviceInfo extends RxUseCase<String, DeviceInfo> {
    private final DeviceInfoRepository repository;
    private final UpDeviceCenter deviceCenter;

    public GetCachedDeviceInfo(DeviceInfoRepository repository, UpDeviceCenter deviceCenter) {
        this.repository = repository;
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<DeviceInfo> buildUseCaseObservable(String requestValues) {
        return repository.getCachedDeviceInfo(requestValues)
                .doOnNext(deviceInfoItem -> {
                    UpLegacyDevice device = deviceCenter.getDeviceById(deviceInfoItem.getIdentify());
                    if (device != null) {
                        deviceInfoItem.setDevice(device);
                    } else {
                        // An exception thrown inside doOnNext is delivered to the subscriber as
                        // onError.
                        throw new Exception("device not exists : " + deviceInfoItem.getIdentify());
                    }
                })
                .onErrorReturn(throwable -> {
                    // This handler never returns an item. It throws a new Exception with only the
                    // message, so the original exception type and stack trace are lost downstream.
                    throw new Exception(throwable.getMessage());
                });
    }

}
