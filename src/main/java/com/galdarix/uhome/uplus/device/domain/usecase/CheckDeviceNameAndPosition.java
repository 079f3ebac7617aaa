/*
 * Reports whether some other device already uses a given display name and position. It loads the
 * device list from the repository, scans it, and emits true when an entry matches both name and
 * position but has a different bizId. A failed load is replaced by an empty list, so repository
 * errors come out as false rather than as an error.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CheckDeviceNameAndPosition extends RxUseCase<CheckDeviceNameAndPosition.RequestValues, Boolean> {
    private final DeviceInfoRepository repository;

    public CheckDeviceNameAndPosition(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(RequestValues requestValues) {
        return repository.getDeviceList()
                .onErrorReturnItem(new ArrayList<>())
                .map(deviceInfoList -> {
                    // A null or empty list, including the empty list substituted on error, means
                    // no clash.
                    if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                        return false;
                    } else {
                        // TextUtils.equals treats two nulls as equal, so a null name or position
                        // matches an entry that lacks one. Example: a request for name A, position
                        // Kitchen, bizId 1 returns true for an entry A/Kitchen/2, but an entry
                        // A/Kitchen/1 is skipped.
                        for (DeviceInfo deviceInfo : deviceInfoList) {
                            //存在设备昵称和位置都相同的设备
                            if (TextUtils.equals(deviceInfo.getBasic().getDisplayName(), requestValues.deviceName)
                                    && TextUtils.equals(deviceInfo.getBasic().getPosition(), requestValues.position)
                                    && !TextUtils.equals(deviceInfo.getProduct().getBizId(), requestValues.bizId)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private final String deviceName;
        private final String position;
        private final String bizId;

        public RequestValues(String deviceName, String position, String bizId) {
            this.deviceName = deviceName;
            this.position = position;
            this.bizId = bizId;
        }
    }
}
