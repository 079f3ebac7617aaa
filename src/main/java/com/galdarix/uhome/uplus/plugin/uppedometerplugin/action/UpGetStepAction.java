/*
 * Answers the get-step call with the step count read through PedometerManager. The count is
 * wrapped as {"step": n} inside the plugin's standard success result.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppedometerplugin.PedometerManager;
import com.galdarix.uhome.uplus.step.UpStepLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步器相关业务
 * 获取当前步数
 */
public class UpGetStepAction extends UpPedometerPluginAction {

    private static final String TAG = UpGetStepAction.class.getSimpleName();
    public static final String ACTION = "getStepCountForPedometer";

    public UpGetStepAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        // Base handling runs first, before the step count is read.
        super.execute(actionName, args, activity);
        int currentStep = PedometerManager.getInstance().getCurrentStep();
        UpStepLog.logger().info(TAG + " currentStep-->" + currentStep);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("step", currentStep);
        } catch (JSONException e) {
            UpStepLog.logger().info(TAG + " getStepCountForPedometer err-->" + e.getMessage());
        }
        invokeSuccessResult(jsonObject);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
