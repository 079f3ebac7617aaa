/*
 * Scans nearby WiFi networks through the provider and returns them as a JSON array. execute calls
 * getWiFiList and replies only from the callback. onSuccess converts the list with
 * WiFiInfoListToJSONArrayAdapter and reports it, and onFailure forwards the provider's code and
 * info unchanged.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoListToJSONArrayAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetWiFiCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由器WiFi近邻列表信息
 * 类: GetWiFiListAction
 * 
 */
public class GetWiFiListAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "GetWiFiListForNetworkConfigPlugin";

    public GetWiFiListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("GetNetworkBaseInfoListAction execute param is {}", param);
        // No parameters are read here, so an ssid key in param, unlike in the cached-list action,
        // has no effect on the scan.
        UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .getWiFiList(new OnGetWiFiCallback() {
                    @Override
                    public void onSuccess(List<WiFiInfo> result) {
                        try {
                            invokeSuccessResult(WiFiInfoListToJSONArrayAdapter.execute(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeFailureResult("900004", "JSON转换错误");
                        }
                    }

                    @Override
                    public void onFailure(String extraCode, String extraInfo) {
                        invokeFailureResult(extraCode,extraInfo);
                    }
                });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
