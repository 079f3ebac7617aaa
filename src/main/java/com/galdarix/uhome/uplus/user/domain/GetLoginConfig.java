/*
 * Emits the stored login configuration as a single item. A missing configuration is replaced by a
 * default-constructed LoginConfig, so subscribers do not receive null.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;

import io.reactivex.Observable;

public class GetLoginConfig extends RxUseCase<Void, LoginConfig> {

    private UserDataSource dataSource;

    public GetLoginConfig(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<LoginConfig> buildUseCaseObservable(Void requestValues) {
        // Read synchronously when buildUseCaseObservable runs, not when the returned observable is
        // subscribed.
        LoginConfig loginConfig = dataSource.getLoginConfig();
        return Observable.just(loginConfig == null ? new LoginConfig() : loginConfig);
    }
}
