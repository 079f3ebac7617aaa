/*
 * Exposes the data source's current user as a use case; the Void input is ignored and the data
 * source's Observable is returned without any mapping.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

public class GetCurrentUser extends RxInternalUseCase<Void, User> {

    private UserDataSource dataSource;

    public GetCurrentUser(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<User> buildUseCaseObservable(Void requestValues) {
        return dataSource.getCurrentUser();
    }
}
