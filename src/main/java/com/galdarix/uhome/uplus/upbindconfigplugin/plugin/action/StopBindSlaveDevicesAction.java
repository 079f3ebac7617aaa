/*
 * Asks the provider to stop an ongoing sub-device bind and reports whether stopping worked.
 * execute passes this object as StopSlaveBindCallback. onSuccess answers with an empty JSON object
 * and onFailure with the provider's code and message. No event name is parsed, so this action
 * sends no change events.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StopSlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONObject;

public class StopBindSlaveDevicesAction extends UpBindConfigPluginAction implements StopSlaveBindCallback {

    public static final String ACTION_NAME = "StopBindSlaveDevicesForBindConfigPlugin";

    public StopBindSlaveDevicesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("StopBindSlaveDevicesAction execute param is {}", param);
        // execute sends no result itself; the answer comes from onSuccess or onFailure.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().stopBindSlaveDevices(this);
    }

    /**
     * 停止过程成功回调
     */
    @Override
    public void onSuccess() {
        Log.logger().debug("StopBindSlaveDevicesAction onSuccess");
        try {
            // A successful stop returns an empty object with no details.
            invokeSuccessResult(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止过程遇到错误回调
     *
     * @param bindFailure 绑定过程中的错误信息
     */
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("StopBindSlaveDevicesAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        // Code and message from the provider are passed through unchanged.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

}
