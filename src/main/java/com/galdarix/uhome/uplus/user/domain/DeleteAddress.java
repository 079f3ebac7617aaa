package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

public class DeleteAddress extends RxUseCase<String, Void> {
    private UserDataSource dataSource;

    public DeleteAddress(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(String addressId) {
        // Forwards the id as given; errors from the data source pass through unmapped.
        return dataSource.deleteAddress(addressId);
    }
}
