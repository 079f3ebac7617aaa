/*
 * Connects the phone to the wifi network described by the request. The JSON parameters are
 * converted into a WiFiInfo and handed to the provider's connectByWiFiInfo. The provider's
 * callback result is then forwarded to the caller with its extra code and info. Because the reply
 * comes from the callback, execute can return before the outcome is known.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;

import org.json.JSONObject;

/**
 * 提供连接wifi的能力
 */

public class ConnectWiFi extends UpWifiPluginAction {

    public static final String ACTION_NAME = "connectWiFiForWifiPlugin";

    public ConnectWiFi(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity baseActivity) {
        super.execute(action, param, baseActivity);
        UpWifiPluginLog.logger().debug("ConnectWiFiAction execute param is {}", param);
        // All field reading is done by WifiUtil; this class checks none of the parameters before
        // asking for the connection.
        WiFiInfo wiFiInfo = WifiUtil.convertWiFiInfo(param);
        //调用toB传递的参数进行连接
        UpWifiPluginManager.getInstance().getWifiPluginProvider().connectByWiFiInfo(wiFiInfo, result -> {
            // Success or failure is decided by the provider's extra code, which is passed through
            // unchanged together with its info.
            invokeResult(result.getExtraCode(), result.getExtraInfo());
        });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
