/*
 * Plugin action that returns every discovered device as a JSON array; the parameter is only
 * logged. It shares GetDiscoverDevInfoAction's JSON conversion and 900004 failure path, but it has
 * no filter and so no parameter error.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.DiscoverDevInfoToJsonArrayAdapter;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GetDiscoverDevInfoListAction extends UpDiscoverDevicePluginAction {
    public static final String ACTION_NAME = "GetDevInfoListForDiscoverPlugin";

    public GetDiscoverDevInfoListAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String callbackId, JSONObject param, Activity activity) {
        super.execute(callbackId, param, activity);
        UpDiscoverDevicePluginLog.logger().debug("GetDiscoverDevInfoListAction execute param is {}", param);
        // Relies on the provider installed by the manager's init.
        List<DiscoverDevInfo> list = UpDiscoverDevicePluginManager.getInstance().getDiscoverDeviceProvider().getDiscoverDevInfoList();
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
