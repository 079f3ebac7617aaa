/*
 * Clears the stored user by setting it to null in the data source.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class ClearLoginConfig extends RxUseCase<Void, Void> {

    private UserDataSource userDataSource;

    public ClearLoginConfig(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Void aVoid) {
        // Runs when the Observable is built, not on subscription, and subscribers receive only
        // completion.
        userDataSource.setUser(null);
        return Observable.empty();
    }

}
