/*
 * Use case that deletes one entry from the login history, identified by account and login type.
 * The data source call runs inside buildUseCaseObservable itself, before any subscription. The
 * returned observable just completes with no items, so a subscriber learns nothing about whether
 * the removal succeeded.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class RemoveLoginHistoryItem extends RxUseCase<RemoveLoginHistoryItem.RequestValues, Void> {

    private UserDataSource dataSource;

    public RemoveLoginHistoryItem(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RemoveLoginHistoryItem.RequestValues requestValues) {
        dataSource.removeLoginHistoryItem(requestValues);
        return Observable.empty();
    }

    public static class RequestValues implements com.galdarix.uhome.uplus.base.RxUseCase.RequestValues {
        private final String account;
        //标志是否短信登陆，true：短信登陆  false：密码登陆 这里需要告诉数据层是在删除哪一条记录
        private final boolean isSmsCodeLogin;

        public RequestValues(String account, boolean isSmsCodeLogin) {
            this.account = account;
            this.isSmsCodeLogin = isSmsCodeLogin;
        }

        public String getAccount() {
            return account;
        }

        public boolean isSmsCodeLogin() {
            return isSmsCodeLogin;
        }
    }
}
