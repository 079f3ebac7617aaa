/*
 * Reports the WiFi information of the router used for configuration. execute asks the provider
 * through getConfigRouterInfo and replies only from the callback. A WiFiInfo result is converted
 * to a JSON object and returned as success. A JSONException during that conversion becomes failure
 * code 900004 with a conversion-error message, and a provider failure is logged with its code and
 * info passed through unchanged.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnGetRouterInfoCallback;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由器WiFi信息
 * 类: GetConfigRouterInfoAction
 * 
 */
public class GetConfigRouterInfoAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "GetConfigRouterInfoForNetworkConfigPlugin";

    public GetConfigRouterInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("GetConfigRouterInfoAction execute param is {}", param);
        // Nothing is reported synchronously; the caller gets its result only when the provider
        // calls onSuccess or onFailure.
        UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .getConfigRouterInfo(new OnGetRouterInfoCallback() {
                    @Override
                    public void onSuccess(WiFiInfo result) {
                        try {
                            // Only a JSONException from the conversion is caught here, and the
                            // success result is sent only after the conversion completes.
                            invokeSuccessResult(WiFiInfoToJSONObjectAdapter.execute(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeFailureResult("900004", "JSON转换错误");
                        }
                    }

                    @Override
                    public void onFailure(String extraCode, String extraInfo) {
                        Log.logger().debug("GetConfigRouterInfoAction onFailure code = {}, info = {}",extraCode, extraInfo);
                        invokeFailureResult(extraCode,extraInfo);
                    }
                });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
