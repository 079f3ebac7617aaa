/*
 * Asks the app server whether the user has checked in and maps the response to a Boolean. True
 * requires a successful call, present data and isSign equal to 0.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.data.net.CheckSignResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class IsSign extends RxInternalUseCase<Void, Boolean> {
    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValues) {
        Observable<CheckSignResponse> observable = UserInjection.provideAppServerApi().checkSign();
        // A failed call or missing data gives false, the same as an already-signed state. Errors
        // from checkSign are not caught by map and reach the subscriber as onError.
        return observable.map(new Function<CheckSignResponse, Boolean>() {
            @Override
            public Boolean apply(CheckSignResponse checkSignResponse) throws Exception {
                //isSign为0，表示还未签到
                return checkSignResponse.isSuccess() &&
                        checkSignResponse.getData() != null && checkSignResponse.getData().getIsSign() == 0;
            }
        });
    }
}
