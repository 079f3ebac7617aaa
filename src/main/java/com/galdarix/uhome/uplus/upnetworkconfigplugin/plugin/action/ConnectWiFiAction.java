/*
 * Connects to a WiFi network described by the call parameters. execute converts the parameter JSON
 * into a WiFiInfo through WiFiInfoAdapter and passes it to the provider's connectByWiFiInfo. The
 * outcome arrives asynchronously, and its extra code and info go to invokeResult unchanged, so the
 * provider alone decides whether the call succeeded.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 连接WiFi
 * 类: ConnectWiFiAction
 * 
 */
public class ConnectWiFiAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "ConnectWiFiForNetworkConfigPlugin";

    public ConnectWiFiAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("ConnectPageAction execute param is {}", param);

        // The parameter layout and any checks on it are left to WiFiInfoAdapter, and nothing is
        // validated here before connecting.
        WiFiInfo wiFiInfo = WiFiInfoAdapter.execute(param);

        UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider()
                .connectByWiFiInfo(wiFiInfo,
                        baseResult -> invokeResult(baseResult.getExtraCode(), baseResult.getExtraInfo()));
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
