/*
 * Ends a page's keyboard subscription in two steps. First it drops the named event from the
 * subscriber manager, if a name is given and the manager is still held. Then, on the main thread,
 * it removes the page's decor view from the shared keyboard listener helper and reports success.
 * When there is no activity, the call fails only after the event has already been unsubscribed.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * cancelKeyboardSubscriptionForAction: stops the page's keyboard events; the "eventName" the
 * page subscribed with, when given, is unsubscribed as well.
 */
public class CancelKeyboardListenerAction extends UpSystemPluginAction {

    public static final String ACTION = "cancelKeyboardSubscriptionForAction";

    public CancelKeyboardListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        String eventName = getEventName();
        // Both the reference and what it holds are checked, so a cleared manager skips the
        // unsubscribe instead of throwing; an empty eventName skips it as well.
        if (!TextUtils.isEmpty(eventName) && subscriberManager != null && subscriberManager.get() != null) {
            subscriberManager.get().unsubscribeEvent(eventName);
        }
        if (activity == null) {
            UpSystemLog.logger().error("CancelKeyboardListenerAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // The removal and the success answer both run later on the UI thread, so execute returns
        // before the answer is sent.
        activity.runOnUiThread(() -> {
            UpSystemPluginManager.getInstance().getKeyBoardListenerHelper()
                    .remove(UpSystemPluginManager.getInstance().getiProvider().getDecorView(activity));
            invokeSuccessResult(null);
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
