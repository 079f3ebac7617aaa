/*
 * Adapts the common plugin entry point for trace actions. The platform is stored at construction.
 * Each call runs the common handling first, then passes the arguments, together with the trace
 * manager fetched from UpTracePluginManager at that moment, to the subclass's two-argument
 * execute. Subclasses answer through onResult.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

/**
 * Base of the trace plugin's actions: hands each call on with the plugin manager's trace manager.
 */
public abstract class TracePluginBaseAction extends UpPluginAction {

    public TracePluginBaseAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity context) {
        super.execute(pluginName, jsonObject, context);
        // The manager is fetched on every call and may be null; subclasses check it themselves.
        execute(UpTracePluginManager.getInstance().getUpTraceManager(), jsonObject);
    }

    public abstract void execute(UpTraceManager upTraceManager, JSONObject params);

    /**
     * The shared answer for a call that cannot proceed for a reason other than bad arguments.
     */
    protected void invokeUnknownError() {
        onResult(createFailureResult(UpPluginErrors.ExtraCode.UNKNOWN, UpPluginErrors.ExtraInfo.UNKNOWN));
    }
}
