/*
 * Passes the no-disturb settings straight to the data source and returns its observable unchanged,
 * so when the update runs and what it emits depend on that source.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

public class SetUserNoDisturb extends RxUseCase<UserNoDisturb, com.galdarix.uhome.uplus.base.Void> {
    private UserDataSource dataSource;

    public SetUserNoDisturb(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<com.galdarix.uhome.uplus.base.Void> buildUseCaseObservable(UserNoDisturb noDisturb) {
        return dataSource.setUserNoDisturb(noDisturb);
    }
}
