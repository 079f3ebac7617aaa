/*
 * Gives the plugin API app build and configuration values by forwarding each call to AppUtils.
 * Version, app id and key, channel, client and user-center settings, debug and gray-mode flags
 * come back unchanged. Only the server environment is converted into this API's type.
 */
package com.galdarix.uhome.uplus.pluginimpl.appinfo;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.pluginapi.appinfo.AppInfoPlugin;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;

public class AppInfoModule implements AppInfoPlugin {

    @Override
    public int getVersionCode() {
        return AppUtils.getVersionCode();
    }

    @Override
    public long getLongVersionCode() {
        return AppUtils.getLongVersionCode();
    }


    @Override
    public String getVersionName() {
        return AppUtils.getVersionName();
    }

    @Override
    public String getAppId() {
        return AppUtils.getAppId();
    }

    @Override
    public String getAppKey() {
        return AppUtils.getAppKey();
    }

    @Override
    public String getAppChannel() {
        return AppUtils.getAppChannel();
    }

    @Override
    public ServerEnv getServerEnv() {
        // AppUtils's environment object is not returned as is. Its type value goes through
        // ServerEnv.fromType to produce the ServerEnv this plugin API declares.
        return ServerEnv.fromType(AppUtils.getServerEnv().getType());
    }

    @Override
    public String getClientId() { return AppUtils.getClientId(); }

    @Override
    public String getUserCenterUrl() { return AppUtils.getUserCenterUrl(); }

    @Override
    public String getUserCenterClientId() { return AppUtils.getUserCenterClientId(); }

    @Override
    public String getUserCenterSecret() { return AppUtils.getUserCenterSecret(); }

    @Override
    public boolean isDebug() {
        return AppUtils.isDebug();
    }

    @Override
    public boolean isGrayMode() {
        return AppUtils.isGrayMode();
    }
}
