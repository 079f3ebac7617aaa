/*
 * Source of network state, offered as blocking calls, as one-shot Singles and as an Observable of
 * changes.
 */
package com.galdarix.uhome.uplus.base.net;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 网络状态数据源
 */
public interface NetStateDataSource {

    boolean isConnected();

    Single<Boolean> isConnectedAsSingle();

    NetState getNetState();

    Single<NetState> getNetStateAsSingle();

    /**
     * @return 每次网络变化发出当前状态
     */
    Observable<NetState> getNetStateObservable();
}
