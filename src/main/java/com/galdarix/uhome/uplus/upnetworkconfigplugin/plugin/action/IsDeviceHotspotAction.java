/*
 * Checks whether the phone is connected to a device hotspot, optionally matched against an ssid
 * parameter. The provider answers synchronously with an IsSuccessResult, and its code, info and
 * boolean flag are all forwarded in a single invokeResult call.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.IsSuccessResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 判断手机是否连接设备热点
 * 类: IsDeviceHotspotAction
 * 
 */
public class IsDeviceHotspotAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "IsDeviceHotspotForNetworkConfigPlugin";

    public IsDeviceHotspotAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("IsDeviceHotspotAction execute param is {}", param);

        // A missing, null or unreadable ssid leaves the value null, which is passed to
        // isDeviceHotspot as is; the exception is printed but not reported to the caller.
        String ssid = null;
        try {
            if(param.has("ssid") && !param.isNull("ssid")){
                ssid = param.getString("ssid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IsSuccessResult result = UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .isDeviceHotspot(ssid);

        // The flag is boxed and sent as the result data alongside the provider's own code and
        // info.
        invokeResult(result.getExtraCode(), result.getExtraInfo(),Boolean.valueOf(result.isSuccess()));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
