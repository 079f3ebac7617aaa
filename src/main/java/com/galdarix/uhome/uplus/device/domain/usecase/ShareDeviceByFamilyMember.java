/*
 * Shares a device with family members by sending a family id and the device's full info to the
 * repository, which emits a String result.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.Observable;

/**
 * 家庭成员之间相互共享设备
 *
 */
public class ShareDeviceByFamilyMember
    extends RxUseCase<ShareDeviceByFamilyMember.RequestValues, String> {

    private final DeviceInfoRepository repository;

    public ShareDeviceByFamilyMember(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        // The whole DeviceInfo object is passed on, not just its id, so the repository decides
        // which of its fields are used.
        return repository.shareDeviceByFamilyMember(requestValues.familyId, requestValues.deviceInfo);
    }

    /**
     * Holds the family id and the device info, set once in the constructor.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String familyId;
        private final DeviceInfo deviceInfo;

        public RequestValues(String familyId, DeviceInfo info) {
            this.familyId = familyId;
            this.deviceInfo = info;
        }
    }
}
