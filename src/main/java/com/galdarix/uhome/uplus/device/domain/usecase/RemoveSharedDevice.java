/*
 * Removes a device shared within a family, choosing the repository call by the caller's role. A
 * family admin and a device owner go to different repository methods. Both methods take the same
 * family id and device id.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

/**
 * 移除已经共享的设备
 *
 */
public class RemoveSharedDevice extends RxUseCase<RemoveSharedDevice.RequestValues, Boolean> {

    private final DeviceInfoRepository repository;

    public RemoveSharedDevice(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(RequestValues requestValues) {
        // Only FamilyAdmin picks the admin removal. DeviceOwner, and a null role as well, since ==
        // with null is false, both go to the owner removal.
        return requestValues.userRole == UserRole.FamilyAdmin
            ? repository.removeSharedDeviceByFamilyAdmin(requestValues.familyId,
            requestValues.deviceId)
            : repository.removeSharedDeviceByDeviceOwner(requestValues.familyId,
                requestValues.deviceId);
    }

    /**
     * Its fields are private, so callers must go through the constructor, and the values can't
     * change afterwards.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String familyId;
        private final String deviceId;
        private final UserRole userRole;

        public RequestValues(String familyId, String deviceId, UserRole role) {
            this.familyId = familyId;
            this.deviceId = deviceId;
            this.userRole = role;
        }
    }

    public enum UserRole {
        FamilyAdmin, // 家庭管理员
        DeviceOwner // 设备主人
    }
}
