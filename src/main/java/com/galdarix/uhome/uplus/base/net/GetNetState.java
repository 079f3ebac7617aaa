/*
 * Use case that reads the network state once. It turns the data source's Single into an Observable
 * that emits one NetState and then completes. The request argument is ignored.
 */
package com.galdarix.uhome.uplus.base.net;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

/**
 * 获取当前网络状态
 */
public class GetNetState extends RxUseCase<Void, NetState> {

    private final NetStateDataSource dataSource;

    public GetNetState(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<NetState> buildUseCaseObservable(Void requestValues) {
        return dataSource.getNetStateAsSingle().toObservable();
    }
}
