/*
 * Binds a phone number to the account through the user center API, using the email and a
 * verification code. The callback result becomes a single ResponseValues emission followed by
 * completion. Failures therefore reach subscribers as isSuccess false with a BaseError, not as an
 * onError signal.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 通过邮箱绑定手机号
 */

public class BindPhoneByMail extends
        RxInternalUseCase<BindPhoneByMail.RequestValues, BindPhoneByMail.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final RequestValues requestValues) {
        // Observable.create defers the call, so nothing is sent until subscription, and each new
        // subscriber triggers a separate bind request.
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.bindPhoneByMail(requestValues.phoneNumber, requestValues.verificationCode, requestValues.email, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        // The callback's third argument is ignored. Only the success flag and the
                        // error are passed on.
                        ResponseValues responseValues = new ResponseValues(aBoolean, baseError);

                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });

    }

    /**
     * The API receives these values in the order phone, code, email.
     */
    public static class RequestValues {
        public String phoneNumber;
        public String verificationCode;
        public String email;

        public RequestValues(String phoneNumber, String verificationCode, String email) {
            this.phoneNumber      = phoneNumber;
            this.verificationCode = verificationCode;
            this.email            = email;
        }
    }

    public static class ResponseValues {
        public boolean isSuccess;
        public BaseError baseError;

        public ResponseValues(boolean isSuccess, BaseError baseError) {
            this.isSuccess = isSuccess;
            this.baseError = baseError;
        }
    }
}
