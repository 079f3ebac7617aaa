/*
 * Binds sub-devices behind a gateway and streams each step to the caller until the provider
 * reports completion. execute reads gatewayDeviceId and timeoutInterval and requires an event
 * name. It then starts bindSlaveDevices with this object as SlaveBindCallback. Progress, including
 * each device bound, arrives through onSlaveEvent as change data. The call ends with an empty
 * success result from onComplete or with onFailure's code and message.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.SlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.SlaveBindEvent;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSlaveDevicesAction extends UpBindConfigPluginAction implements SlaveBindCallback {

    public static final String ACTION_NAME = "BindSlaveDevicesForBindConfigPlugin";

    public BindSlaveDevicesAction(PluginPlatform pluginPlatform) {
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

    /**
     * Request keys read in execute.
     */
    private static final String GATEWAY_DEVICE_ID = "gatewayDeviceId";
    private static final String TIMEOUT_INTERVAL = "timeoutInterval";

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("BindSlaveDevicesAction execute param is {}", param);
        String gatewayDeviceId = null;
        try {
            // gatewayDeviceId stays null when the key is missing or JSON null; a getString error
            // is printed and also leaves it null.
            if (param.has(GATEWAY_DEVICE_ID) && !param.isNull(GATEWAY_DEVICE_ID)) {
                gatewayDeviceId = param.getString(GATEWAY_DEVICE_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Absent or non-numeric timeoutInterval becomes 0 and is passed on as is.
        int timeoutInterval = param.optInt(TIMEOUT_INTERVAL);
        String eventName = parseAndSetEventName(param);
        String action = getAction();
        Log.logger().info("action = {} eventName = {}", action, eventName);
        // An empty event name fails with code 900003 and no bind is started.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindSlaveDevices(gatewayDeviceId, timeoutInterval, this);
    }

    /**
     * 绑定过程遇到错误回调
     *
     * @param bindFailure 绑定过程中的错误信息
     */
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("BindSlaveDevicesAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    /**
     * 绑定过程中的变化事件回调
     *
     * @param slaveBindEvent 绑定过程中的事件类型
     */
    public void onSlaveEvent(SlaveBindEvent slaveBindEvent) {
        Log.logger().debug("BindSlaveDevicesAction onSlaveEvent :: slaveBindEvent = {}", slaveBindEvent.getBindEvent());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindEvent", slaveBindEvent.getBindEvent());
            // Only the "BindEventBindDeviceSuccess" event carries a device, added as successDevice
            // via a Gson round trip, e.g.
            // {"bindEvent":"BindEventBindDeviceSuccess","successDevice":{...}}; all other events
            // carry just bindEvent.
            if (TextUtils.equals(slaveBindEvent.getBindEvent(), "BindEventBindDeviceSuccess")) {
                jsonObject.put("successDevice", new JSONObject(new Gson().toJson(slaveBindEvent.getSuccessDevice())));
            }
            // Sent under getEventName(); if building the JSON throws, this event is skipped.
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        Log.logger().debug("BindSlaveDevicesAction onComplete");
        try {
            // Completion answers with an empty object, because each bound device was already
            // reported as a change event.
            invokeSuccessResult(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
