/*
 * Returns the network currently available for configuration, as either WiFi or cellular details.
 * execute reads a NetworkBaseInfo synchronously from the provider and branches on its runtime
 * type. A WiFiInfo is wrapped under "wiFiInfo" and a CellInfo under "cellInfo", each in a new JSON
 * object reported as success. Any other value, including null, ends in failure code 900000 with a
 * generic operation-failed message, as does a JSONException during conversion.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.CellInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.CellInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前WiFi信息
 * 类: GetNetworkConfigurableInfoAction
 * 
 */
public class GetNetworkConfigurableInfoAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "GetNetworkConfigurableInfoForNetworkConfigPlugin";

    public GetNetworkConfigurableInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("GetNetworkConfigurableInfoAction execute");

        NetworkBaseInfo networkConfigurableInfo = UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .getNetworkConfigurableInfo();
        try {

            // Only one key is ever set, e.g. a WiFi result looks like {"wiFiInfo":{...}} and never
            // also carries cellInfo.
            if(networkConfigurableInfo instanceof WiFiInfo){
                final  JSONObject result = new JSONObject();
                result.put("wiFiInfo", WiFiInfoToJSONObjectAdapter.execute((WiFiInfo) networkConfigurableInfo));
                invokeSuccessResult(result);
            } else if(networkConfigurableInfo instanceof CellInfo){
                final  JSONObject result = new JSONObject();
                result.put("cellInfo", CellInfoToJSONObjectAdapter.execute((CellInfo) networkConfigurableInfo));
                invokeSuccessResult(result);
            } else {
                invokeFailureResult("900000", "操作失败");
            }
        } catch (JSONException e) {
            // A failed conversion is logged and then reported with the same 900000 code as a
            // missing network, so callers cannot tell the two apart.
            Log.logger().error("Cannot deviceToNebulaJsonInfo UpDevice into json object.", e);
            invokeFailureResult("900000", "操作失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
