/*
 * Base for bind-config plugin actions. The constructor initializes the plugin manager singleton
 * and then attaches the platform. Subclasses report outcomes through three helpers: one wraps a
 * payload or an error code into a JSON result via ResultUtil and onResult, and another forwards
 * intermediate change data through onChanged.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONObject;

public abstract class UpBindConfigPluginAction extends UpPluginAction {

    /**
     * The manager's init is called on every action construction, before the platform is attached.
     */
    public UpBindConfigPluginAction(PluginPlatform platform) {
        UpBindConfigPluginManager.getInstance().init();
        setPluginPlatform(platform);
    }

    protected void invokeSuccessResult(final Object obj) {
        onResult(ResultUtil.createJsonResult("000000", "操作成功", obj));
    }

    protected void invokeFailureResult(final String retCode, final String retInfo) {
        onResult(ResultUtil.createJsonResult(retCode, retInfo, null));
    }

    /**
     * Logs the action, the payload and the current listener before pushing the change, so progress
     * events can be traced.
     */
    protected void doChange(JSONObject changedData) {
        Log.logger().info("action = {} doChange = {}, getListener = {}", getAction(), changedData, getListener());
        onChanged(changedData);
    }
}
