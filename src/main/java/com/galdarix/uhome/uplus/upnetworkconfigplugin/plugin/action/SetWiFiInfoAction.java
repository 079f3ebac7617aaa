/*
 * Passes Wi-Fi details from the request to the network config provider and returns the provider's
 * answer. WiFiInfoAdapter turns the parameters into a WiFiInfo. setWiFiInfo then runs before
 * execute returns, and its extra code and extra info become the result code and message.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

public class SetWiFiInfoAction extends UpNetworkConfigPluginAction {
    public static final String ACTION_NAME = "SetWiFiInfoForNetworkConfigPlugin";

    public SetWiFiInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject param, Activity activity) {
        super.execute(service, param, activity);
        Log.logger().debug("SetWiFiInfoAction execute param is {}", param);
        // The adapter returns null for a missing or empty name, or for a frequency or security
        // index outside its enum, and that null goes to the provider as is.
        WiFiInfo wifiInfo = WiFiInfoAdapter.execute(param);
        BaseResult baseResult = UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider().setWiFiInfo(wifiInfo);
        invokeResult(baseResult.getExtraCode(), baseResult.getExtraInfo());
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
