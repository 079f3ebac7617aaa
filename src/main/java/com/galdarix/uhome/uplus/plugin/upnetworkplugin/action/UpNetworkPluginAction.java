/*
 * Base class for network plugin actions. The constructor initialises the network plugin manager
 * and attaches the platform. getKey reads the "key" argument. Success results use code "000000",
 * with the default message or a caller-supplied one. invokeFailResult reports "000001" with any
 * message and data.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;

import org.json.JSONObject;

public abstract class UpNetworkPluginAction extends UpPluginAction {
    public UpNetworkPluginAction(PluginPlatform pluginPlatform) {
        UpNetworkPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }
    //获取key值
    protected String getKey(JSONObject arguments) {
        return JsonUtil.optString(arguments, "key");
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult("000000", "执行成功", data);
    }

    /**
     * Same "000000" code as the override above, but with a caller-chosen message.
     */
    protected <ExtraData> JSONObject createSuccessResult(String msg, ExtraData data) {
        return ResultUtil.createJsonResult("000000", msg, data);
    }

    public void invokeFailResult(String msg, Object data) {
        onResult(ResultUtil.createJsonResult("000001", msg, data));
    }
}
