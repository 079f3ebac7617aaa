/*
 * Base for the network config plugin actions. It stores the platform given at construction and
 * wraps results in the JSON built by ResultUtil. Subclasses send a call's result through these
 * helpers and push later events through doChange.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

public abstract class UpNetworkConfigPluginAction extends UpPluginAction {

    public UpNetworkConfigPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Deprecated
    protected void invokeSuccessResult(Object object) {
        // Success always uses code 000000 and passes the object through as data.
        onResult(ResultUtil.createJsonResult("000000", "\u64cd\u4f5c\u6210\u529f", object));
    }

    @Deprecated
    protected void invokeFailureResult(String code, String message) {
        onResult(ResultUtil.createJsonResult(code, message, null));
    }

    protected void invokeResult(String code, String message) {
        invokeResult(code, message, null);
    }

    protected void invokeResult(String code, String message, Object data) {
        // Data is attached only when the code is 000000. For example, invokeResult("900003", msg,
        // obj) sends null data.
        onResult(ResultUtil.createJsonResult(code, message, "000000".equals(code) ? data : null));
    }

    protected void doChange(JSONObject result) {
        Log.logger().info("action = {} doChange = {}, getListener = {}", getAction(), result, getListener());
        onChanged(result);
    }
}
