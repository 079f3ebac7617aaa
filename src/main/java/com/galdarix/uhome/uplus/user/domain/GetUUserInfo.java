/*
 * Fetches the standard user info from the user center, converts it to a User, stores it in the
 * data source and reports it through the callback held in RequestValues. The result never travels
 * through the returned Observable, which is empty; the answer reaches the caller only through
 * OnGetUserResult.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;

import io.reactivex.Observable;

public class GetUUserInfo extends RxInternalUseCase<GetUUserInfo.RequestValues, Void> {
    private UserDataSource dataSource;

    public GetUUserInfo(UserDataSource userDataSource) {
        dataSource = userDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(final RequestValues requestValues) {
        // The request starts as soon as the observable is built, not when it is subscribed.
        UserCenterApi.getUUserInfo(new UUserInfoCallHandler() {
            @Override
            public void onSuccess(HaierStandardUserInfo haierStandardUserInfo) {
                // The user is stored before onResult runs, so a listener that reads the data
                // source already sees the new user.
                User user = UserUtils.resetUser(haierStandardUserInfo);
                //设置User
                dataSource.setUser(user);

                //返回
                requestValues.getResult().onResult(user);
            }

            @Override
            public void onFailed(BaseError baseError) {
                // On failure the listener gets null, and baseError is not passed on.
                requestValues.getResult().onResult(null);
            }
        });

        return Observable.empty();
    }

    public interface OnGetUserResult{
        public void onResult(User user);
    }

    public static class RequestValues{
        private final OnGetUserResult result;

        public RequestValues(OnGetUserResult result) {
            this.result = result;
        }

        public OnGetUserResult getResult() {
            return result;
        }
    }
}
