/*
 * Handles the plugin call that transmits an infrared pattern. execute reads a carrier frequency
 * and an int pattern from the JSON arguments and checks for an IR emitter through the same
 * provider chain as the support check. It then transmits and reports one result through onResult.
 * Bad arguments end early with failure code 000001 via invokeParameterFailureResult, and missing
 * hardware gives 000002.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.infraredplugin.UpInfraredPluginManager;
import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.ConsumerIrManagerProvider;
import com.galdarix.uhome.uplus.plugin.infraredplugin.util.ResultCallbackUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendInfraredCommandAction extends UpPluginAction {

    public static final String ACTION = "sendInfraredCommandAction";

    public SendInfraredCommandAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String actionID, JSONObject args,
            Activity activity) {
        super.execute(actionID, args, activity);
        int hertz = 0;
        int[] pattern = null;
        // Any exception here leaves pattern null, because pattern is only assigned once getPattern
        // returns. That covers null args, a missing key and a non-integer element.
        try {
            hertz = args.getInt("hertz");
            pattern = getPattern(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty array also arrives here as null, so it gets the same parameter failure.
        if (pattern == null) {
            invokeParameterFailureResult(args);
            return;
        }

        boolean isSupport = true;
        JSONObject result = null;
        ConsumerIrManagerProvider consumerIrManager =
                UpInfraredPluginManager.getInstance().getSystemApiProvider().getConsumerIrManager(activity);
        if (consumerIrManager != null) {
            isSupport = consumerIrManager.hasIrEmitter();
        } else {
            isSupport = false;
        }

        // consumerIrManager is non-null whenever isSupport is true, because the else branch above
        // forces false for a null provider.
        if (isSupport) {
            consumerIrManager.transmit(hertz, pattern);
            result = ResultCallbackUtil.createSuccessResult(null);
        } else {
            result = ResultCallbackUtil.createFailureResult("000002", "手机不支持红外功能");
        }
        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * 获取pattern
     */
    protected int[] getPattern(JSONObject args) throws Exception {
        // Copies each element with getInt, so {"hertz":38000,"array":[9000,4500,560]} yields
        // {9000, 4500, 560}, while an empty array yields null.
        JSONArray jsonArray = args.getJSONArray("array");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        int[] result = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            result[i] = jsonArray.getInt(i);
        }
        return result;
    }

    /**
     * 参数错误
     */
    protected void invokeParameterFailureResult(JSONObject args) {
        // A null args is written as an empty string inside the message instead of throwing.
        JSONObject result = ResultCallbackUtil
                .createFailureResult("000001", String.format("参数无效(%s)", args == null ? "" : args.toString()));
        onResult(result);
    }
}
