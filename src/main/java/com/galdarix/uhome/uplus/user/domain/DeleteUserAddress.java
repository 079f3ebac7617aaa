/*
 * Deletes a delivery address through the user center API. Only the id of the given OpenAddressDto
 * is sent, so its other fields have no effect. The callback becomes one ResponseValues emission
 * with the success flag and the BaseError, followed by completion.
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
 * 删除用户收货地址
 */

public class DeleteUserAddress
        extends RxInternalUseCase<OpenAddressDto, DeleteUserAddress.ResponseValues> {

    @Override
    protected Observable<ResponseValues> buildUseCaseObservable(final OpenAddressDto openAddressDto) {
        return Observable.create(new ObservableOnSubscribe<ResponseValues>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValues> e) throws Exception {
                // getId is read at subscription time, so the dto must not be null by then. If the
                // id changes before subscription, a different address is deleted.
                UserCenterApi.deleteUserAddress(openAddressDto.getId(),new BaseCallHandler() {

                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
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
