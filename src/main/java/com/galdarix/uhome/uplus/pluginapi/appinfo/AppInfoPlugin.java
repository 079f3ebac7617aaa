package com.galdarix.uhome.uplus.pluginapi.appinfo;

import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * 应用配置信息
 *
 */
public interface AppInfoPlugin extends BasePlugin {

    /**
     * @return 是否为Debug模式.
     */
    boolean isDebug();

    /**
     * @return 是否为灰度环境.
     */
    boolean isGrayMode();

    /**
     * @return 应用的versionCode.
     */
    int getVersionCode();

    /**
     * @return 应用的versionName.
     */
    String getVersionName();

    /**
     * @return 应用的longVersionCode.
     */
    long getLongVersionCode();

    /**
     * @return 应用id.
     */
    String getAppId();

    /**
     * @return 应用标识.
     */
    String getAppKey();

    /**
     * @return 应用的渠道标识.
     */
    String getAppChannel();

    /**
     * @return 环境配置信息.
     */
    ServerEnv getServerEnv();

    /**
     * @return 获取客户端id.
     */
    String getClientId();

    /**
     * @return 获取用户中心客户端id.
     */
    String getUserCenterClientId();

    /**
     * @return 获取用户中心密钥.
     */
    String getUserCenterSecret();

    /**
     * @return 获取用户中心地址.
     */
    String getUserCenterUrl();

}
