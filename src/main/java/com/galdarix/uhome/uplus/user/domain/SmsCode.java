/*
 * Requests an SMS verification code. On subscription it calls the user-center smsCode with the
 * phone and scenario, and null for the two middle arguments. When the callback fires it emits one
 * ResponseValues holding the success flag and error, then completes.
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
 * 发送短信验证码
 */
public class SmsCode extends RxInternalUseCase<SmsCode.RequestValues, SmsCode.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final RequestValues requestValues) {
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.smsCode(requestValues.phone, null, null, requestValues.scenario, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        ResponseValues responseValues;
                        // Unboxing a null aBoolean into the primitive constructor parameter throws
                        // NullPointerException. The error is passed through as given and may be
                        // null.
                        responseValues = new ResponseValues(aBoolean, baseError);
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
    }

    /**
     * The fields are public and mutable, so any holder can change a result after it is emitted.
     */
    public static class ResponseValues {

        public boolean isSuccess;
        public BaseError baseError;

        public ResponseValues(boolean isSuccess, BaseError baseError) {
            this.isSuccess = isSuccess;
            this.baseError = baseError;
        }
    }

    /**
     * The phone and scenario are passed to smsCode unchecked, so null or empty values go through
     * as given.
     */
    public static class RequestValues {
        public String phone;
        public String scenario;

        public RequestValues(String phone, String scenario) {
            this.phone = phone;
            this.scenario = scenario;
        }
    }
}
