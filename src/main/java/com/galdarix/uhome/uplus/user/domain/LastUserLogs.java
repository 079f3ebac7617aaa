/*
 * Requests the user's recent log entries from the user center for the given string and wraps the
 * callback in an Observable that emits one ResponseValues and then completes.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LastUserLogs extends RxInternalUseCase<String, LastUserLogs.ResponseValues> {
    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final String s) {
        // Each subscription makes a new request and nothing is sent before subscribing. Failures
        // come back inside the emitted value rather than through onError.
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.lastUserLogs(s, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean isTokenTimeout, Object o, BaseError baseError) {
                        // The raw result object is passed through uncast, so callers must know its
                        // type; isSuccess holds the handler's isTokenTimeout argument.
                        ResponseValues responseValues = new ResponseValues(isTokenTimeout, o, baseError);
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
    }

    public static class ResponseValues{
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
