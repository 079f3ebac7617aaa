package com.galdarix.uhome.uplus.plugin.user;

/**
 * 用户代理
 */
public interface UpUserProxy {

    /**
     * 获取用户
     */
    UpUser getUser();
}
