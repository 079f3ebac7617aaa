/*
 * Handles the FunctionToggleActionForAppInfo call by reading a "key" string from the argument,
 * asking the UpAppInfoPluginManager singleton's provider for that toggle's value and reporting it.
 * A missing, unreadable or empty key gives an illegal-argument result, a null value gives the
 * toggle-not-configured result, and any other value is passed back as success. Each path logs,
 * calls one result method and returns.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.model.UpAppInfoConstant;

import org.json.JSONObject;

public class GetFunctionToggleAction extends UpAppInfoPluginAction {

    private final static String TAG = "GetFunctionToggleAction";

    public final static String ACTION = "FunctionToggleActionForAppInfo";

    public GetFunctionToggleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String call, JSONObject argument, Activity activity) {
        super.execute(call, argument, activity);
        String key;
        try {
            key = argument.getString("key");
        } catch (Exception e) {
            UpAppInfoLog.logger().error(TAG + " functionToggle error=" + e);
            invokeIllegalEmptyResultFlutter(argument == null ? null : argument.toString());
            return;
        }
        // An empty string still gets past getString, so it is rejected separately with the same
        // illegal-argument result.
        if (TextUtils.isEmpty(key)) {
            UpAppInfoLog.logger().error(TAG + " functionToggle key is empty!");
            invokeIllegalEmptyResultFlutter(argument.toString());
            return;
        }
        // A null value is reported with code 900004 as an unconfigured toggle rather than as an
        // illegal argument.
        Object result = UpAppInfoPluginManager.getInstance().getiProvider().optFunctionToggle(key);
        if (result == null) {
            UpAppInfoLog.logger().debug(TAG + " functionToggle " + key + " is null!");
            invokeFunctionToggleEmptyResult(argument.toString());
            return;
        }
        UpAppInfoLog.logger().debug(TAG + " functionToggle " + key + " is " + result);
        invokeSuccessResult(result);
    }

    /**
     * The argument JSON goes in parentheses after the message, so key "a" gives the message text
     * followed by ({"key":"a"}), and no data object is attached.
     */
    private void invokeFunctionToggleEmptyResult(String error) {
        onResult(ResultUtil.createJsonResult(UpAppInfoConstant.FUNCTION_TOGGLE_IS_EMPTY_FLUTTER_CODE,
                UpAppInfoConstant.FUNCTION_TOGGLE_IS_EMPTY_FLUTTER_INFO + "(" + error + ")",
                null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
