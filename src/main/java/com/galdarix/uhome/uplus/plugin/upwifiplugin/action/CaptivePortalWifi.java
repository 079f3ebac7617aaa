/*
 * Answers whether the network with a given SSID is a captive-portal network by asking the wifi
 * plugin provider. The boolean it gets back is sent to the caller through invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;

import org.json.JSONObject;

public class CaptivePortalWifi extends UpWifiPluginAction {
    public static final String ACTION_NAME = "captivePortalWifiForWifiPlugin";

    public CaptivePortalWifi(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity baseActivity) {
        super.execute(action, param, baseActivity);
        UpWifiPluginLog.logger().debug("CaptivePortalWifiAction execute param is {}", param);
        // optString with a "" default turns a missing field into an empty string, so the isEmpty
        // check below covers both a missing and a blank ssid.
        String ssid = param.optString("ssid", "");
        if (TextUtils.isEmpty(ssid)){
            // Replies with code 900003 (illegal parameter error) and returns before the provider
            // is called.
            invokeFailureResult("900003","非法参数错误");
            return;
        }
        // The call is synchronous, so the reply is sent at once; for example, true becomes the
        // success data.
        boolean captivePortalWifi = UpWifiPluginManager.getInstance().getWifiPluginProvider().isCaptivePortalWifi(ssid);
        invokeSuccessResult(captivePortalWifi);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
