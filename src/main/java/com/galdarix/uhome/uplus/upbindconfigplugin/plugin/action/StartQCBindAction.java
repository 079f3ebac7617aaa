/*
 * Starts a QC bind for an optional deviceId and relays the provider's progress to the caller as
 * change events. execute checks the event name and answers success immediately, so that success
 * confirms only that the start was accepted. It then calls startQCBind with the Activity and this
 * object as QCBindCallback. Afterwards the provider drives the callbacks: onEvent and the typed
 * event methods each push one JSON object with a bindEvent field and extra fields. onFailure
 * reports an error result, onSuccess only logs, and onBindFailure and onConfigFailure do nothing.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StartQCBindAction extends UpBindConfigPluginAction implements QCBindCallback {

    public static final String ACTION_NAME = "StartQCBindForBindConfigPlugin";

    public StartQCBindAction(PluginPlatform pluginPlatform) {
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

    private static final String DEVICE_ID = "deviceId";

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("StartQCBindAction execute param is {}", param);
        String deviceId = null;
        try {
            // deviceId stays null when the key is missing or JSON null, and getString errors are
            // swallowed.
            if (param.has(DEVICE_ID) && !param.isNull(DEVICE_ID)) {
                deviceId = param.getString(DEVICE_ID);
            }
        } catch (Exception e) {

        }
        String eventName = parseAndSetEventName(param);
        String action = getAction();
        Log.logger().info("action = {} eventName = {}", action, eventName);
        // An empty event name fails with code 900003 and the QC bind is not started.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }
        // The success result is sent before startQCBind runs, so it reports only that the request
        // passed the event-name check.
        invokeSuccessResult(null);
        // The Activity from the request is handed to the provider along with this callback.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().startQCBind(deviceId, context, this);
    }

    /**
     * 绑定成功回调
     *
     * @param bindSuccess
     */
    public void onSuccess(BindSuccess bindSuccess) {
        // Only logged; no result is sent here because execute already answered with success.
        Log.logger().debug("StartQCBindAction onSuccess :: deviceId = {}, uplusId = {}", bindSuccess.getDeviceId(), bindSuccess.getUplusId());
    }

    /**
     * 绑定过程遇到错误回调
     *
     * @param bindFailure 绑定过程中的错误信息
     */
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("StartQCBindAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        // The provider's code and message become the failure result unchanged.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    /**
     * 绑定过程中的变化事件回调
     *
     * @param bindEvent 绑定过程中的事件类型
     */
    public void onEvent(String bindEvent) {
        Log.logger().debug("StartQCBindAction onBindEvent :: bindEvent = {}", bindEvent);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindEvent", bindEvent);
            // Sent as {"bindEvent": value} under getEventName(); a JSONException drops this event.
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 失败回调  - 接入绑码阶段
     *
     * @param bindFailure 错误信息
     */
    @Override
    public void onBindFailure(BindFailure bindFailure) {
    }

    /**
     * 失败回调  - 入网配置阶段
     *
     * @param bindFailure 错误信息
     */
    @Override
    public void onConfigFailure(BindFailure bindFailure) {
    }

    /**
     * 将码的类型和型号通知给调用者
     *
     * @param bindEvent
     * @param typeId
     * @param model
     */
    @Override
    public void onTypeIdAndModelEvent(String bindEvent, String typeId, String model) {
        Log.logger().debug("StartQCBindAction onTypeIdAndModelEvent :: bindEvent = {}, typeId = {}, model = {}", bindEvent, typeId, model);
        JSONObject jsonObject = new JSONObject();
        try {
            // Example payload: {"bindEvent": bindEvent, "typeId": typeId, "model": model}, all
            // sent as one change event.
            jsonObject.put("bindEvent", bindEvent);
            jsonObject.put("typeId", typeId);
            jsonObject.put("model", model);
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将WIFI名称通知给调用者
     *
     * @param bindState
     * @param ssid
     */
    @Override
    public void onSsidEvent(String bindState, String ssid) {
        Log.logger().debug("StartQCBindAction onSsidEvent :: bindEvent = {}, ssid = {}", bindState, ssid);
        JSONObject jsonObject = new JSONObject();
        try {
            // The bindState argument goes out under the key bindEvent, the same key the other
            // events use, with the Wi-Fi name under ssid.
            jsonObject.put("bindEvent", bindState);
            jsonObject.put("ssid", ssid);
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOfflineEvent(String bindState, String status) {
        Log.logger().debug("StartQCBindAction onDeviceOfflineEvent :: bindEvent = {}, status = {}", bindState, status);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindEvent", bindState);
            // Payload is {"bindEvent": bindState, "status": status}.
            jsonObject.put("status", status);
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将设备ID通知给调用者
     *
     * @param bindState
     * @param deviceId
     */
    @Override
    public void onDeviceIdEvent(String bindState, String deviceId) {
        Log.logger().debug("StartQCBindAction onDeviceIdEvent :: bindEvent = {}, deviceId = {}", bindState, deviceId);
        JSONObject jsonObject = new JSONObject();
        try {
            // bindEvent is always the fixed "400001" here, whatever bindState holds; bindState is
            // only logged.
            jsonObject.put("bindEvent", "400001");
            jsonObject.put("deviceId", deviceId);
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
