/*
 * Answers the page with the network details the helper gathers, copying each UpNetworkInfo field
 * into the data object under the same name. A UpNebulaException from the helper becomes a result
 * carrying the exception's own code and info. A JSON error instead gives the generic failure with
 * its message.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getNetworkInfoForNetwork: answers the active network's type, cell type, ip, ssid and mac; without
 * a usable network, the helper's error code and info.
 */
public class UpNetInfoAction extends UpNetworkPluginAction {

    public static final String ACTION_NAME = "getNetworkInfoForNetwork";

    public UpNetInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        try {
            UpNetworkInfo info = UpPluginNetworkHelper.getUpNetwork(activity);
            JSONObject data = new JSONObject();
            // org.json's put drops a key whose value is null, so any field the helper left null is
            // absent from the answer rather than sent as null.
            data.put("type", info.getType());
            data.put("cellType", info.getCellType());
            data.put("ip", info.getIp());
            data.put("ssid", info.getSsid());
            data.put("mac", info.getMac());
            onResult(createSuccessResult(data));
        } catch (UpNebulaException e) {
            onResult(ResultUtil.createJsonResult(e.getRetCode(), e.getRetInfo(), null));
        } catch (JSONException e) {
            invokeFailResult("执行失败", e.getMessage());
        }
    }
}
