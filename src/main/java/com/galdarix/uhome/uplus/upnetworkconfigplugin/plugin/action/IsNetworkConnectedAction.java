/*
 * Reports whether the phone currently has a network connection. The provider's boolean is read
 * synchronously and always returned as a success result. A false value therefore means not
 * connected, not that the call failed.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 是否已连接网络
 * 类: IsNetworkConnectedAction
 * 
 */
public class IsNetworkConnectedAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "IsNetworkConnectedForNetworkConfigPlugin";

    public IsNetworkConnectedAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("IsNetworkConnectedAction execute param is {}", param);

        // No parameters are used; param appears only in the debug log above.
        boolean isNetworkConnected = UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .isNetworkConnected();

        invokeSuccessResult(isNetworkConnected);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
