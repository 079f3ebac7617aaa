/*
 * Use case that looks up the devices shared into one family. The family id given as the request
 * goes unchanged to the data source, and that source's observable is returned as is.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取家庭中共享的设备
 */

public class GetShareDeviceInFamily extends RxUseCase<String, List<ShareDevice>> {

    private final FamilyDataSource dataSource;

    public GetShareDeviceInFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<ShareDevice>> buildUseCaseObservable(String familyId) {
        return dataSource.getDeviceInFamily(familyId);
    }
}
