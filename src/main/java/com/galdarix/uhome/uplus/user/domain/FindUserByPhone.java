/*
 * Looks up a user by phone number by handing the request object straight to the data source and
 * returning its Observable unchanged.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

public class FindUserByPhone extends RxInternalUseCase<FindUserByPhone.RequestValues, User> {

    private UserDataSource dataSource;

    public FindUserByPhone(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<User> buildUseCaseObservable(FindUserByPhone.RequestValues requestValues) {
        // The whole RequestValues is passed on, so the data source reads the number through
        // getPhone.
        return dataSource.findUserByPhone(requestValues);
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private final String phone;

        public RequestValues(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
