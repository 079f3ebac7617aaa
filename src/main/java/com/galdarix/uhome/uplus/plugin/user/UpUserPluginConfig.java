/*
 * Holds the process-wide UpUserProxy that UpUserPlugin reads on each getUserInfo call;
 * getUserProxy returns null until setUserProxy is called.
 */
package com.galdarix.uhome.uplus.plugin.user;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 用户插件配置
 */
public class UpUserPluginConfig {

    //Static
    public static UpUserPluginConfig instance() {
        return Singleton.INSTANCE;
    }

    /**
     * The holder class is initialized on the first instance() call, which creates the single
     * instance thread-safely.
     */
    private static class Singleton {
        private static final UpUserPluginConfig INSTANCE = new UpUserPluginConfig();
    }

    //Instance
    private final AtomicReference<UpUserProxy> userProxyReference = new AtomicReference<>();

    // Constructor

    private UpUserPluginConfig() {

    }

    public UpUserProxy getUserProxy() {
        return userProxyReference.get();
    }

    public void setUserProxy(UpUserProxy userProxy) {
        userProxyReference.set(userProxy);
    }

}
