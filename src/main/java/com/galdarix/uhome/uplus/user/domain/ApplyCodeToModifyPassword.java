/*
 * Requests a password-reset SMS code for a phone number. The phone is taken out of RequestValues
 * and handed to the data source, whose result carries no payload beyond completion or error.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

public class ApplyCodeToModifyPassword
        extends
            RxUseCase<ApplyCodeToModifyPassword.RequestValues, Void> {
    private UserDataSource dataSource;

    public ApplyCodeToModifyPassword(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.sendResetPasswordSmsCode(requestValues.phone);
    }


    public static class RequestValues implements RxUseCase.RequestValues{
        /**
         * Stored exactly as given; no format or null check is made before it is sent.
         */
        private final String phone;

        public RequestValues(String phone) {
            this.phone = phone;
        }
    }
}
