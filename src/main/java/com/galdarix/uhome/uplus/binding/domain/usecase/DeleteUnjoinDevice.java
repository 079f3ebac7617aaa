/*
 * Use case that passes a user id straight to the caller-supplied data source's deleteUnjoinDevice
 * call and returns that Observable unchanged.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;

import io.reactivex.Observable;

public class DeleteUnjoinDevice extends RxUseCase<String, String> {

    private final DeviceBindDataSource dataSource;

    public DeleteUnjoinDevice(DeviceBindDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(String userId) {
        return dataSource.deleteUnjoinDevice(userId);
    }
}
