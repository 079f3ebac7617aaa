/*
 * Wraps the data source's add-address call as a use case: the given AddressInfo goes straight
 * through, and the data source's String stream is returned unchanged.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

import io.reactivex.Observable;

public class AddAddress extends RxUseCase<AddressInfo, String> {
    private UserDataSource dataSource;

    public AddAddress(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(AddressInfo addressInfo) {
        return dataSource.addAddress(addressInfo);
    }
}
