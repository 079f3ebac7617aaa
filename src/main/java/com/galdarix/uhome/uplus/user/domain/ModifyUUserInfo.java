/*
 * Wraps the user-center call that saves a changed profile as an observable. On subscription it
 * sends the given info and, when the callback fires, emits the callback's Boolean and completes;
 * the callback's object and error are dropped.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxInternalUseCase;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ModifyUUserInfo extends RxInternalUseCase<HaierStandardUserInfo, Boolean> {


    @Override
    protected Observable<Boolean> buildUseCaseObservable(HaierStandardUserInfo haierStandardUserInfo) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                UserCenterApi.modifyUUserInfo(haierStandardUserInfo, new BaseCallHandler() {
                    @Override
                    public void complete(Boolean aBoolean, Object o, BaseError baseError) {
                        // RxJava 2 rejects null values, so a null Boolean here reaches the
                        // subscriber as an onError with NullPointerException instead of a value.
                        e.onNext(aBoolean);
                        e.onComplete();
                    }
                });
            }
        });
    }

    /**
     * This is a non-static inner class, so creating it needs an enclosing ModifyUUserInfo
     * instance.
     */
    public class RequestValues {
        public HaierStandardUserInfo haierStandardUserInfo;
    }
}
