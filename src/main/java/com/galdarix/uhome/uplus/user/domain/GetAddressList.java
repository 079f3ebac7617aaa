/*
 * Returns the data source's address-list observable as it is, ignoring the request value and
 * adding no mapping, error handling or defaults of its own.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetAddressList extends RxUseCase<com.galdarix.uhome.uplus.base.Void, List<AddressInfo>> {

    private UserDataSource dataSource;

    public GetAddressList(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<AddressInfo>> buildUseCaseObservable(com.galdarix.uhome.uplus.base.Void requestValues) {
        // Errors and emissions come straight from the data source.
        return dataSource.getAddressList();
    }
}
