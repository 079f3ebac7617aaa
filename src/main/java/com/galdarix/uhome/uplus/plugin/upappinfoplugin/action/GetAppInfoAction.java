/*
 * Gathers the app's identifiers, version, user center settings, mode flags and server environment
 * from the provider into one JSON object and answers it as success. The preview value is read
 * separately with a context and falls back to 0 when the provider throws.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getAppInfoForAppInfo: the app's identity, version and environment as the provider gives them.
 */
public class GetAppInfoAction extends UpAppInfoPluginAction {

    private final static String TAG = "GetAppInfoAction";

    public final static String ACTION = "getAppInfoForAppInfo";

    public GetAppInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        // Every value comes from the one provider the manager holds, and this action only names
        // the keys; for example, the provider's version name goes under "appVersion".
        IProvider provider = UpAppInfoPluginManager.getInstance().getiProvider();
        JSONObject info = new JSONObject();
        // A JSONException stops the remaining puts, but the object filled so far is still answered
        // as success.
        try {
            info.put("appId", provider.getAppId());
            info.put("appKey", provider.getAppKey());
            info.put("clientId", provider.getClientId());
            info.put("appVersion", provider.getVersionName());
            // Both the int and the long version code are answered, under separate keys.
            info.put("versionCode", provider.getVersionCode());
            info.put("longVersionCode", provider.getLongVersionCode());
            info.put("userCenterClientId", provider.getUserCenterClientId());
            info.put("userCenterSecret", provider.getUserCenterSecret());
            info.put("userCenterUrl", provider.getUserCenterUrl());
            info.put("grayMode", provider.isGrayMode());
            info.put("testMode", provider.getTestMode());
            info.put("env", provider.getServerEnv());
            info.put("isGuestMode", provider.isGuestMode());
            // getPreview needs a context, so without an activity the application context from
            // AppContext is used.
            Context context = activity != null ? activity : AppContext.getContext();
            int preview = 0;
            try {
                preview = provider.getPreview(context);
            } catch (Exception e) {
                // An app without the ENV_PREVIEW meta-data is not a preview build.
                UpAppInfoLog.logger().warn(TAG + " getPreview error=" + e);
            }
            info.put("preview", preview);
        } catch (JSONException e) {
            UpAppInfoLog.logger().error(TAG + " appInfo error=" + e);
        }
        invokeSuccessResult(info);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
