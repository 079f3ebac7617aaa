/*
 * Emits the login history kept by the data source as one item. A null history is replaced by an
 * empty ResponseValue. The history has separate lists for password logins and SMS-code logins,
 * each made of Item entries that pair a name with a last-login time.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GetLoginHistory extends RxUseCase<Void, GetLoginHistory.ResponseValue> {

    private UserDataSource dataSource;

    public GetLoginHistory(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        // Read synchronously while the observable is being built.
        ResponseValue history = dataSource.getLoginHistory();
        // The fallback lets subscribers read both lists without a null check on the response.
        return Observable.just(history == null ? new ResponseValue() : history);
    }

    public static class ResponseValue implements RxUseCase.ResponseValue {
        private final List<Item> passwordLoginHistoryList;
        private final List<Item> smsCodeLoginHistoryList;

        /**
         * Both lists start empty and are never reassigned. The getters return these same ArrayList
         * instances, so entries are added through the returned lists.
         */
        public ResponseValue() {
            passwordLoginHistoryList = new ArrayList<>();
            smsCodeLoginHistoryList = new ArrayList<>();
        }

        public List<Item> getPasswordLoginHistoryList() {
            return passwordLoginHistoryList;
        }

        public List<Item> getSmsCodeLoginHistoryList() {
            return smsCodeLoginHistoryList;
        }
    }

    /**
     * One history entry. Both fields are fixed at construction; lastLoginTime is a long whose unit
     * is not set here.
     */
    public static class Item {
        private final String name;
        private final long lastLoginTime;

        public Item(String name, long lastLoginTime) {
            this.name = name;
            this.lastLoginTime = lastLoginTime;
        }

        public String getName() {
            return name;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }
    }
}
