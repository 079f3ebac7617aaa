/*
 * Sends an edited address to the user center and turns the callback-style API into an Observable
 * that emits one ResponseValues and then completes.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EditUserAddress extends RxInternalUseCase<OpenAddressDto, EditUserAddress.ResponseValues> {
    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final OpenAddressDto openAddressDto) {
        // Observable.create defers the call, so nothing is sent until someone subscribes, and each
        // subscription issues its own request. Errors are never signalled through onError; any
        // failure arrives in baseError of the emitted value.
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.editUserAddress(openAddressDto, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean isTokenTimeout, Object o, BaseError baseError) {
                        ResponseValues responseValues = new ResponseValues(isTokenTimeout, baseError);
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
    }

    public static class ResponseValues{
        /**
         * Holds the handler's isTokenTimeout argument exactly as complete receives it.
         */
        public boolean isSuccess;
        public BaseError baseError;

        public ResponseValues(boolean isSuccess, BaseError baseError) {
            this.isSuccess = isSuccess;
            this.baseError = baseError;
        }
    }
}
