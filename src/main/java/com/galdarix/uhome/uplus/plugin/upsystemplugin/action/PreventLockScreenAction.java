/*
 * Toggles the keep-screen-on window flag for the calling page. The argument is validated before
 * the activity, so a bad value is reported as an illegal argument even when there is no page.
 * Otherwise the flag change and the success answer are posted to the UI thread together through
 * the plugin manager's provider.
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
 * preventLockScreenForAction: keeps the screen on while the page shows ("isPrevent" true) or lets
 * it lock again (false); a missing or non-boolean value is an invalid argument.
 */
public class PreventLockScreenAction extends UpSystemPluginAction {

    public static final String ACTION = "preventLockScreenForAction";

    private static final String KEY_PREVENT = "isPrevent";

    public PreventLockScreenAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        // opt rather than optBoolean keeps the raw value, so the instanceof check below rejects
        // strings such as "true" and numbers instead of coercing them.
        Object prevent = jsonObject == null ? null : jsonObject.opt(KEY_PREVENT);
        if (!(prevent instanceof Boolean)) {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_PREVENT, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_PREVENT, null);
            }
            return;
        }
        if (activity == null) {
            UpSystemLog.logger().error("PreventLockScreenAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // Fetched before posting, so the lambda uses the provider that was current when the call
        // arrived.
        IProvider provider = UpSystemPluginManager.getInstance().getiProvider();
        // Window flags may only be changed on the main thread.
        activity.runOnUiThread(() -> {
            // The cast cannot fail: the instanceof check above has already returned for anything
            // but a Boolean.
            if ((Boolean) prevent) {
                provider.addFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                provider.clearFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Sent only after the flag has been applied, so the page hears success once the window
            // has changed.
            invokeSuccessResult(null);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
