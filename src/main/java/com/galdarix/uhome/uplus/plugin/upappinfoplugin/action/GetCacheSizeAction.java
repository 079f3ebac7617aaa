/*
 * Answers the provider's cache size for the activity as the success data, synchronously; any
 * counting happens inside the provider.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * getCacheSizeForAppInfo: answers the size of the app's caches in bytes, as the registered cache
 * managers count it.
 */
public class GetCacheSizeAction extends UpAppInfoPluginAction {

    public final static String ACTION = "getCacheSizeForAppInfo";

    public GetCacheSizeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        // Whatever getCacheSize returns is passed straight into the result, and the action adds no
        // unit conversion or rounding.
        invokeSuccessResult(UpAppInfoPluginManager.getInstance().getiProvider().getCacheSize(activity));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
