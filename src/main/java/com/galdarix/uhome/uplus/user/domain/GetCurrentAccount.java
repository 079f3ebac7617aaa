/*
 * Exposes the data source's current account as a use case; it takes no input, so the Void
 * parameter is ignored and the data source's Observable is returned as is.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.Observable;

public class GetCurrentAccount extends RxInternalUseCase<Void, Account> {

    private UserDataSource dataSource;

    public GetCurrentAccount(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Account> buildUseCaseObservable(Void requestValues) {
        return dataSource.getCurrentAccount();
    }
}
