/*
 * Every provide method goes through the NetStateRepository instance that injectContext sets up.
 * provideGetNetState and provideIsNetConnected build a new use case on each call, around that
 * shared repository.
 */
package com.galdarix.uhome.uplus.net;

import android.content.Context;

import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;

/**
 * 网络状态模块的依赖注入，应用启动时injectContext
 */
public class NetInjection {

    /**
     * Only static methods, so no instances.
     */
    private NetInjection() {
    }

    public static void injectContext(Context context) {
        NetStateRepository.initialize(context);
    }

    public static NetStateDataSource provideNetStateDataSource() {
        return NetStateRepository.getInstance();
    }

    public static GetNetState provideGetNetState() {
        return new GetNetState(provideNetStateDataSource());
    }

    public static IsNetConnected provideIsNetConnected() {
        return new IsNetConnected(provideNetStateDataSource());
    }
}
