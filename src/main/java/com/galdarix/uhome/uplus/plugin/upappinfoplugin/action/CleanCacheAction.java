/*
 * Clears the app's caches through the provider, with the clearAll flag from the argument. Success
 * is answered with no data only when the provider runs the completion callback, so the answer may
 * come after execute has returned.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * cleanCacheForAppInfo: clears the app's caches ("clearAll" true clears everything the cache
 * managers hold) and answers once they all report done.
 */
public class CleanCacheAction extends UpAppInfoPluginAction {

    public final static String ACTION = "cleanCacheForAppInfo";

    private final static String KEY_CLEAR_ALL = "clearAll";

    public CleanCacheAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        // A missing argument or key leaves clearAll false.
        boolean clearAll = argument != null && argument.optBoolean(KEY_CLEAR_ALL, false);
        UpAppInfoPluginManager.getInstance().getiProvider()
                .cleanApplicationCache(activity, clearAll, () -> invokeSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
