/*
 * Reads the gray mode flag from the provider and answers it directly as the success data, ignoring
 * any arguments.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * isGrayModeForAppInfo: answers whether the app runs in gray mode, as a boolean.
 */
public class GetGrayModeAction extends UpAppInfoPluginAction {

    public final static String ACTION = "isGrayModeForAppInfo";

    public GetGrayModeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        // The call is synchronous, so the answer is sent before execute returns.
        invokeSuccessResult(UpAppInfoPluginManager.getInstance().getiProvider().isGrayMode());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
