/*
 * Adds a delivery address through the user center API and sends the given OpenAddressDto
 * unchanged. The asynchronous callback is adapted into an Observable that emits one
 * ResponseValues, holding the success flag and any BaseError, and then completes.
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

/**
 * 添加用户收货地址
 */

public class CreateUserAddress
        extends RxInternalUseCase<OpenAddressDto, CreateUserAddress.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final OpenAddressDto openAddressDto) {
        // The API call starts only on subscription, and each subscription submits the address
        // again.
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                UserCenterApi.createUserAddress(openAddressDto,new BaseCallHandler() {

                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        // The callback's second argument is not passed on, so callers learn only
                        // whether the call succeeded and the error.
                        ResponseValues responseValues = new ResponseValues(aBoolean, baseError);
                        e.onNext(responseValues);
                        e.onComplete();
                    }
                });
            }
        });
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
