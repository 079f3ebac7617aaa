/*
 * Reads the boolean "isGrayMode" from the argument, stores it through AppUtils.setGrayMode and
 * answers success with no data. Any other value is answered as an illegal argument carrying the
 * argument's text.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;

import org.json.JSONObject;

/**
 * setGrayModeForAppInfo: switches gray mode on or off from the boolean "isGrayMode"; the provider's
 * isGrayMode reads it back. A missing or non-boolean value is an illegal argument.
 */
public class SetGrayModeAction extends UpAppInfoPluginAction {

    private final static String TAG = "SetGrayModeAction";

    public final static String ACTION = "setGrayModeForAppInfo";

    private final static String KEY_GRAY_MODE = "isGrayMode";

    public SetGrayModeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        Object grayMode = argument == null ? null : argument.opt(KEY_GRAY_MODE);
        // opt answers null for a missing key and instanceof rejects null, so a missing key, a null
        // argument and a string such as "true" all fail here.
        if (!(grayMode instanceof Boolean)) {
            UpAppInfoLog.logger().error(TAG + " isGrayMode is not a boolean!");
            // With no argument, the text in parentheses is "null".
            invokeIllegalEmptyResultFlutter(argument == null ? null : argument.toString());
            return;
        }
        AppUtils.setGrayMode((Boolean) grayMode);
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
