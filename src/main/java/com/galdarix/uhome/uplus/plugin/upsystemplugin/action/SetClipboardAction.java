/*
 * Writes the given text to the clipboard through the plugin manager's provider. The key's presence
 * is checked with has, so {"value": ""} passes and writes an empty string, while a missing key is
 * an illegal argument. The activity check comes second.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * setClipboardForAction: puts the "value" text on the clipboard; an absent value is an invalid
 * argument, an empty one clears the text.
 */
public class SetClipboardAction extends UpSystemPluginAction {

    public static final String ACTION = "setClipboardForAction";

    private static final String KEY_VALUE = "value";

    public SetClipboardAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        if (jsonObject == null || !jsonObject.has(KEY_VALUE)) {
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                invokeIllegalEmptyResultFlutter(KEY_VALUE, null);
            } else {
                invokeIllegalEmptyResultH5(KEY_VALUE, null);
            }
            return;
        }
        if (activity == null) {
            UpSystemLog.logger().error("SetClipboardAction activity is null");
            invokeFailureResult(null);
            return;
        }
        // optString stores a non-string value in its string form, so 42 is written as "42"; the
        // write and the answer both happen on the calling thread.
        UpSystemPluginManager.getInstance().getiProvider().setClipboardValue(activity, jsonObject.optString(KEY_VALUE));
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
