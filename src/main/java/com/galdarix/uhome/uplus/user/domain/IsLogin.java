/*
 * Reports login state from the data source's user as a single value. It is true only when the
 * user's account exists and both its token and its main-site token are non-empty, and false
 * otherwise.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

public class IsLogin extends RxInternalUseCase<Void, Boolean> {

    private UserDataSource dataSource;

    public IsLogin(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValues) {
        User u = dataSource.getUser();
        Account loginConfig = u.getAccount();
        Observable observable;
        // A missing account counts as logged out, just like an empty token.
        if (loginConfig != null) {
            String accessToken = loginConfig.getToken();
            String uhomeAccessToken = loginConfig.getMainSiteToken();
            boolean isLogin = true;
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uhomeAccessToken)) {
                //当token null或""的时候，视为未登录
                isLogin = false;
            }
            observable = Observable.just(isLogin);
        } else {
            observable = Observable.just(false);
        }

        return observable;
    }
}
