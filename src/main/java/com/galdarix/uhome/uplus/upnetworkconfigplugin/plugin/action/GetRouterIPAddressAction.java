/*
 * Returns the router's IP address as a plain string success result. The provider is queried
 * synchronously and its value is passed on without any check, so a null or empty address is still
 * reported as success.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 获取路由器IP地址
 * 类: GetRouterIPAddressAction
 * 
 */
public class GetRouterIPAddressAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "GetRouterIPAddressForNetworkConfigPlugin";

    public GetRouterIPAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("GetWifiRouterIPAddressAction execute param is {}", param);

        // This is a direct return value rather than a callback, so the reply is sent within the
        // same execute call.
        String routerIp = UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .getRouterIPAddress();

        invokeSuccessResult(routerIp);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
