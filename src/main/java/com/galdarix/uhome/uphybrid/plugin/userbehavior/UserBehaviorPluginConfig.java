/*
 * Holds the process-wide UserBehaviorProxy that UserBehaviorPlugin.initialize reads when it
 * creates its builder, so the proxy must be set before that happens. The singleton is created
 * lazily through a holder class, and the AtomicReference lets one thread set the proxy while
 * another reads it.
 */
package com.galdarix.uhome.uphybrid.plugin.userbehavior;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 用户行为采集插件配置。
 * <p>注意需要在Activity#onCreate前设置{@link UserBehaviorPluginConfig#setUserBehaviorProxy(UserBehaviorProxy)}</p>
 */
public class UserBehaviorPluginConfig {

    private final AtomicReference<UserBehaviorProxy> userBehaviorProxyReference;

    private UserBehaviorPluginConfig() {
        userBehaviorProxyReference = new AtomicReference<UserBehaviorProxy>();
    }

    public static UserBehaviorPluginConfig instance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final UserBehaviorPluginConfig INSTANCE = new UserBehaviorPluginConfig();
    }

    public UserBehaviorProxy getUserBehaviorProxy() {
        return userBehaviorProxyReference.get();
    }

    public void setUserBehaviorProxy(UserBehaviorProxy userBehaviorProxy) {
        userBehaviorProxyReference.set(userBehaviorProxy);
    }

}
