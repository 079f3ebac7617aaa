/*
 * Gathers the phone's model, system version and screen measures from the provider into one JSON
 * object, with "platform" fixed to "Android", and answers it as success.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getPhoneInfoForAppInfo: the phone's model, system version and screen (pixels, density, bar
 * heights) as the provider gives them.
 */
public class GetPhoneInfoAction extends UpAppInfoPluginAction {

    private final static String TAG = "GetPhoneInfoAction";

    public final static String ACTION = "getPhoneInfoForAppInfo";

    public GetPhoneInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        IProvider provider = UpAppInfoPluginManager.getInstance().getiProvider();
        JSONObject info = new JSONObject();
        // A JSONException stops the remaining puts, but the object filled so far is still answered
        // as success.
        try {
            info.put("platform", "Android");
            info.put("model", provider.getModel());
            info.put("osVersion", provider.getBuildVersion());
            info.put("osVersionGreaterAndroidPie", provider.osVersionGreaterAndroidPie());
            // Each pixel getter gets its own new DisplayMetrics for the provider to fill.
            info.put("screenWidth", provider.getWidthPixels(new DisplayMetrics(), activity));
            info.put("screenHeight", provider.getHeightPixels(new DisplayMetrics(), activity));
            // The cast selects put(String, double), so density is stored as a Double.
            info.put("density", (double) provider.getDensityDpi(activity));
            info.put("statusBarHeight", provider.getStatusBarHeight(activity));
            info.put("navigationBarHeight", provider.getNavigationBarHeight(activity));
        } catch (JSONException e) {
            UpAppInfoLog.logger().error(TAG + " phoneInfo error=" + e);
        }
        invokeSuccessResult(info);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
