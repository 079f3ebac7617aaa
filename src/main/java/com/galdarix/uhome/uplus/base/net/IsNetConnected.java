/*
 * Use case that reads connectivity once. It turns the data source's Single into an Observable that
 * emits one Boolean and then completes. The request argument is ignored.
 */
package com.galdarix.uhome.uplus.base.net;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

/**
 * 当前是否有网络
 */
public class IsNetConnected extends RxUseCase<Void, Boolean> {

    private final NetStateDataSource dataSource;

    public IsNetConnected(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValues) {
        return dataSource.isConnectedAsSingle().toObservable();
    }
}
