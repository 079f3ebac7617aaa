/*
 * Updates one address through the user data source and emits the resulting address list, without
 * validation or transformation.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

import io.reactivex.Observable;

import java.util.List;

public class UpdateAddress extends RxUseCase<AddressInfo, List<AddressInfo>> {

    private UserDataSource dataSource;

    public UpdateAddress(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<AddressInfo>> buildUseCaseObservable(AddressInfo address) {
        // The data source's observable is returned unchanged, so its errors pass straight through.
        return dataSource.updateAddress(address);
    }
}
