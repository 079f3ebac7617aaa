package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.device.domain.DeviceInfoDataSource;

import io.reactivex.Observable;

public class UnbindDevice extends RxUseCase<UnbindDevice.RequestValues, Void> {
    private DeviceBindDataSource deviceBindDataSource;

    // refresh device list after unbinding device
    private DeviceInfoDataSource deviceInfoDataSource;

    public UnbindDevice(DeviceBindDataSource deviceBindDataSource, DeviceInfoDataSource deviceInfoDataSource) {
        this.deviceBindDataSource = deviceBindDataSource;
        this.deviceInfoDataSource = deviceInfoDataSource;
    }

    /**
     * The refresh runs only when the unbind completes successfully; on error the
     * device list is left as it was.
     */
    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return deviceBindDataSource
                .unbindDevice(requestValues.bizId, requestValues.deviceId)
                // refresh device list on success
                .doOnComplete(() -> deviceInfoDataSource.refreshDeviceList());
    }


    /**
     * The outer class reads these fields directly; null values are passed on unchecked.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private final String bizId;
        private final String deviceId;

        public RequestValues(String bizId, String deviceId) {
            this.bizId = bizId;
            this.deviceId = deviceId;
        }
    }
}
