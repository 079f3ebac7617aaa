/*
 * Asks the plugin manager's provider to vibrate, using the calling page or, without one, the
 * application context. Any exception from the provider becomes a logged failure answer. Otherwise
 * the call answers success once the provider returns.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * ImpactFeedBackForSystem: a short vibration as touch feedback, unless the user switched shake
 * feedback off (the provider checks that).
 */
public class UpImpactFeedbackAction extends UpSystemPluginAction {

    public static final String ACTION = "ImpactFeedBackForSystem";

    public UpImpactFeedbackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        Context context = activity != null ? activity : AppContext.getContext();
        // Only the provider call is guarded; success is sent outside the try, so a problem while
        // answering is not reported as a vibration error.
        try {
            UpSystemPluginManager.getInstance().getiProvider().vibrate(context);
        } catch (Exception e) {
            UpSystemLog.logger().error("UpImpactFeedbackAction vibrate error:" + e.getMessage());
            invokeFailureResult(null);
            return;
        }
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
