/*
 * Wraps the data source's current do-not-disturb settings as a use case; the Void input is unused
 * and the Observable comes back untouched, the same source method IsInNoDisturb reads.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

public class GetCurrentUserNoDisturb extends RxUseCase<Void, UserNoDisturb> {

    private UserDataSource dataSource;

    public GetCurrentUserNoDisturb(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<UserNoDisturb> buildUseCaseObservable(Void aVoid) {
        return dataSource.getCurrentUserNoDisturb();
    }
}
