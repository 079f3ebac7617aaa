/*
 * Changes the account password through the user center API. Its callback is wrapped in an
 * Observable that emits one ResponseValues and then completes. Success and failure both arrive as
 * values: the BaseError travels with the flag and is not raised as an Observable error.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ChangePassword
        extends RxInternalUseCase<ChangePassword.RequestValues, ChangePassword.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final RequestValues requestValues) {

        // The request is sent on subscription, not when the Observable is built, so each
        // subscription sends its own change request.
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.changePassword(requestValues.oldPassword, requestValues.newPassword, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        ResponseValues responseValues = new ResponseValues(aBoolean,
                                baseError);
                        // Calling onComplete right after onNext ends the stream, so subscribers
                        // receive one result for each callback.
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
    }

    /**
     * The old password comes first in the API call.
     */
    public static class RequestValues {
        public String oldPassword;
        public String newPassword;

        public RequestValues(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
    }

    public static class ResponseValues {
        public boolean   isSuccess;
        public BaseError baseError;

        public ResponseValues(boolean isSuccess, BaseError baseError) {
            this.isSuccess = isSuccess;
            this.baseError = baseError;
        }
    }
}
