/*
 * Use case that hands out the data source's change stream unchanged, so a subscriber gets a
 * NetState on each change while subscribed.
 */
package com.galdarix.uhome.uplus.base.net;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

/**
 * 订阅网络状态变化
 */
public class SubscribeNetState extends RxUseCase<Void, NetState> {

    private final NetStateDataSource dataSource;

    public SubscribeNetState(NetStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<NetState> buildUseCaseObservable(Void requestValues) {
        return dataSource.getNetStateObservable();
    }
}
