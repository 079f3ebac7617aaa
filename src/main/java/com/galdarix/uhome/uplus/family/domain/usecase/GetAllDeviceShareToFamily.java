/*
 * Use case that lists devices shared to families. It takes no input, ignores its Void parameter
 * and returns the data source's getAllDeviceShareToFamily observable unchanged, so timing and
 * errors are whatever that source produces.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取家庭共享设备
 * RxUseCase
 */

public class GetAllDeviceShareToFamily extends RxUseCase<Void, List<ShareDevice>> {

    private final FamilyDataSource dataSource;

    public GetAllDeviceShareToFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<ShareDevice>> buildUseCaseObservable(Void parameter) {
        return dataSource.getAllDeviceShareToFamily();
    }
}
