/*
 * Returns the data source's getUserNoDisturb Observable unchanged and takes no input; unlike
 * GetCurrentUserNoDisturb it calls getUserNoDisturb rather than getCurrentUserNoDisturb.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

public class GetUserNoDisturb extends RxUseCase<Void, UserNoDisturb> {
    private UserDataSource dataSource;

    public GetUserNoDisturb(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<UserNoDisturb> buildUseCaseObservable(Void aVoid) {
        return dataSource.getUserNoDisturb();
    }
}
