/*
 * Use case that takes no input and returns the data source's current-user observable as is; the
 * Void argument is never read.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

public class LoadCurrentUser extends RxUseCase<Void, User> {

    private final UserDataSource dataSource;

    public LoadCurrentUser(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<User> buildUseCaseObservable(Void requestValues) {
        return dataSource.loadCurrentUser();
    }
}
