/*
 * Toggles the secure window flag for the calling page through the plugin manager's provider. The
 * argument is checked before the activity, so a bad value is an illegal argument even without a
 * page. With a page, the flag change and the success answer run together on the UI thread after
 * execute returns.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * setScreenSecureForAction: keeps the page out of screenshots and the recent-apps preview
 * ("isSecure" true) or lets it be captured again (false); a missing or non-boolean value is an
 * invalid argument.
 */
public class ScreenSecureAction extends UpSystemPluginAction {

    public static final String ACTION = "setScreenSecureForAction";

    private static final String KEY_SECURE = "isSecure";

    public ScreenSecureAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        // This is a strict Boolean check: opt keeps the raw value, so "true" as a string or 1 as a
        // number is rejected rather than coerced.
        Object secure = jsonObject == null ? null : jsonObject.opt(KEY_SECURE);
        if (!(secure instanceof Boolean)) {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_SECURE, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_SECURE, null);
            }
            return;
        }
        if (activity == null) {
            UpSystemLog.logger().error("ScreenSecureAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // Looked up once here and captured by the lambda.
        IProvider provider = UpSystemPluginManager.getInstance().getiProvider();
        // Window flags may only be changed on the main thread.
        activity.runOnUiThread(() -> {
            // The cast cannot throw, because anything but a Boolean has already returned above.
            if ((Boolean) secure) {
                provider.addFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                provider.clearFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
            }
            // Answered only once the flag has been set or cleared.
            invokeSuccessResult(null);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
