package com.galdarix.uhome.uphybrid.plugin.userbehavior;

/**
 * 用户行为插件外部接入代理
 */
public interface UserBehaviorProxy {

    /**
     * 获取用户id
     */
    String getUserId();

    /**
     * 获取手机号
     */
    String getPhone();
}
