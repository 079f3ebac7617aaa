package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 目标路由器信息
 *
 */
public interface UpConfigRouterInfo {

    /**
     * 目标路由器的SSID
     *
     * @return 目标路由器的SSID
     */
    String getSsid();

    /**
     * 目标路由器的密码
     *
     * @return 目标路由器密码
     */
    String getPassword();

    /**
     * 目标路由器的BSSID
     *
     * @return 目标路由器的BSSID
     */
    String getBssid();
}
