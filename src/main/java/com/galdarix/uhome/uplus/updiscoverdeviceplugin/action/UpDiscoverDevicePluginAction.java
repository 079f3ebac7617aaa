/*
 * Base for the discovery plugin actions: it stores the PluginPlatform and wraps the result and
 * change callbacks. Success always uses code 000000 with the given data, failure passes the
 * caller's code and message with null data, and doChange logs the payload and listener before
 * forwarding to onChanged.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONObject;

public abstract class UpDiscoverDevicePluginAction extends UpPluginAction {
    public UpDiscoverDevicePluginAction(PluginPlatform plugin){
        setPluginPlatform(plugin);
    }

    protected void invokeSuccessResult(Object data){
        JSONObject jsonResult = ResultUtil.createJsonResult("000000", "执行成功", data);
        onResult(jsonResult);
    }

    /**
     * Used with 900003 for bad parameters and 900004 for JSON conversion errors.
     */
    protected void invokeFailureResult(String errorCode, String errorMsg){
        JSONObject jsonResult = ResultUtil.createJsonResult(errorCode, errorMsg, null);
        onResult(jsonResult);
    }

    protected void doChange(JSONObject data) {
        UpDiscoverDevicePluginLog.logger().info("action = {} doChange = {}, getListener = {}",
                getAction(), data, getListener());
        onChanged(data);
    }
}
