/*
 * Fetches the user's address data from the user center. On subscription it calls userAddress, and
 * when the callback fires it emits one ResponseValues wrapping the success flag, the raw payload
 * and the error, then completes.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class UserAddress extends RxInternalUseCase<Void, UserAddress.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(Void aVoid) {
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.userAddress(new BaseCallHandler() {
                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        ResponseValues responseValues;
                        // The payload stays an untyped Object, so callers must cast it themselves.
                        // A null aBoolean throws NullPointerException when it is unboxed.
                        responseValues = new ResponseValues(aBoolean, o, baseError);
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
    }

    /**
     * The fields are public and mutable. The error may be null whatever the callback returned.
     */
    public static class ResponseValues {

        public boolean isSuccess;
        public Object o;
        public BaseError baseError;

        public ResponseValues(boolean isSuccess, Object o, BaseError baseError) {
            this.isSuccess = isSuccess;
            this.o = o;
            this.baseError = baseError;
        }
    }
}
