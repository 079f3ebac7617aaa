/*
 * Use case that shares a list of devices into a family. RequestValues holds the family id and the
 * list of Share entries. buildUseCaseObservable hands both to the data source's
 * shareDevicesToFamily and returns its observable unchanged.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Share;

import io.reactivex.Observable;

import java.util.List;

/**
 * 共享设备到家庭
 */

public class ShareDeviceToFamily extends RxUseCase<ShareDeviceToFamily.RequestValues, Void> {

    private final FamilyDataSource dataSource;

    public ShareDeviceToFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.shareDevicesToFamily(requestValues.getFamilyId(), requestValues.getDevices());
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private String familyId;
        /**
         * The list reference given to the constructor is stored and returned as is, so later
         * changes the caller makes to that list show through getDevices.
         */
        private List<Share> devices;

        public RequestValues(String familyId, List<Share> devices) {
            this.familyId = familyId;
            this.devices = devices;
        }

        public String getFamilyId() {
            return familyId;
        }

        public List<Share> getDevices() {
            return devices;
        }
    }
}
