package com.galdarix.uhome.uplus.device.domain.model;

/**
 * 设备授权方式
 */
public interface AuthType {

    /**
     * 共享家庭
     */
    String SHARE_FAMILY = "home";

    /**
     * 共享个人
     */
    String SHARE_PERSON = "share";

    /**
     * 所有者
     */
    String OWNER = "owner";

}
