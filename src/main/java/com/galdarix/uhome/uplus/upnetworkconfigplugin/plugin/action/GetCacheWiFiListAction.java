/*
 * Returns the cached WiFi list, optionally narrowed by an ssid parameter, as a JSON array. execute
 * reads ssid, asks the provider for the cached list, and replies only from the callback. onSuccess
 * converts the list with WiFiInfoListToJSONArrayAdapter and reports it, falling back to failure
 * code 900004 when the conversion throws. onFailure logs the provider's code and info and forwards
 * them unchanged.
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
 * 获取缓存路由列表
 * 类: GetCacheWiFiListAction
 * 
 */
public class GetCacheWiFiListAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "GetCacheWiFiListForNetworkConfigPlugin";

    public GetCacheWiFiListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("GetCacheWiFiListAction execute param is {}", param);
        // ssid stays null when the key is absent, holds JSON null, or reading it throws, so in
        // each of these cases the provider receives null.
        String ssid = null;
        try {
            if(param.has("ssid") && !param.isNull("ssid")){
                ssid = param.getString("ssid");
            }
        } catch (Exception e) {
        }
        UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .getCacheWiFiListBySsid(ssid, new OnGetWiFiCallback() {
                    @Override
                    public void onSuccess(List<WiFiInfo> result) {
                        // The conversion sits inside the try block, so a JSONException becomes a
                        // failure result instead of escaping the callback.
                        try {
                            invokeSuccessResult(WiFiInfoListToJSONArrayAdapter.execute(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeFailureResult("900004", "JSON转换错误");
                        }
                    }

                    @Override
                    public void onFailure(String extraCode, String extraInfo) {
                        Log.logger().debug("GetCacheWiFiListAction onFailure code = {}, info = {}",extraCode, extraInfo);
                        invokeFailureResult(extraCode,extraInfo);
                    }
                });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
