/*
 * Plugin action that returns the discovered devices matching a search filter. The JSON parameter
 * is converted to DiscoverSearchInfo, the provider is queried with it, and the resulting list is
 * returned as a JSON array. Parameters that cannot be converted fail with 900003, and conversion
 * of the result to JSON fails with 900004.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.DiscoverDevInfoToJsonArrayAdapter;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.DiscoverSearchInfoAdapter;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GetDiscoverDevInfoAction extends UpDiscoverDevicePluginAction {
    public static final String ACTION_NAME = "GetDevInfoForDiscoverPlugin";

    public GetDiscoverDevInfoAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String callbackId, JSONObject param, Activity activity) {
        super.execute(callbackId, param, activity);
        UpDiscoverDevicePluginLog.logger().debug("GetDiscoverDevInfoAction execute param is {}", param);
        DiscoverSearchInfo info = DiscoverSearchInfoAdapter.execute(param);
        // A null from the adapter means the parameter could not be turned into search info; the
        // provider is not queried.
        if(info == null){
            invokeFailureResult("900003", "参数错误");
            return;
        }
        List<DiscoverDevInfo> list = UpDiscoverDevicePluginManager.getInstance().getDiscoverDeviceProvider().getDiscoverDevInfo(info);
        // Exactly one result callback is sent: success with the array, or 900004 after printing
        // the stack trace.
        try {
            JSONArray jsonArray = DiscoverDevInfoToJsonArrayAdapter.execute(list);
            invokeSuccessResult(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            invokeFailureResult("900004", "JSON转换错误");
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
