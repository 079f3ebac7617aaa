/*
 * Binds a device without Wi-Fi setup, identified only by an optional deviceId, and reports the
 * outcome and progress to the caller. execute stores the Activity and deviceId in fields, checks
 * the event name, then passes the deviceId to the bind config provider with this object as
 * callback. onSuccess sends the serialised BindSuccess and then records a binding-result tracking
 * event. That event uses the deviceId and Activity left by the latest execute. onEvent forwards
 * progress and onFailure forwards errors.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.GrowingBaseInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.GioUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDiscoverDeviceWithoutWiFiAction extends UpBindConfigPluginAction implements BindCallback {

    public static final String ACTION_NAME = "BindDeviceWithoutWiFiForBindConfigPlugin";

    public BindDiscoverDeviceWithoutWiFiAction(PluginPlatform pluginPlatform) {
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

    /**
     * This field is cleared on each execute and set only when the param carries a non-null deviceId.
     */
    private String deviceId = null;

    /**
     * Activity from the latest execute, kept only for the tracking call in onSuccess.
     */
    private Activity activity;

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("BindDiscoverDeviceWithoutWiFiAction execute param is {}", param);
        activity = context;
        deviceId = null;
        try {
            // A missing key or JSON null leaves deviceId null, and getString errors are swallowed,
            // so the provider may receive null.
            if (param.has(DEVICE_ID) && !param.isNull(DEVICE_ID)) {
                deviceId = param.getString(DEVICE_ID);
            }
        } catch (Exception e) {

        }
        String eventName = parseAndSetEventName(param);
        String action = getAction();
        Log.logger().info("action = {} eventName = {}", action, eventName);
        // Without an event name the call fails with code 900003 and the provider is never asked to
        // bind.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }
        // Results come back later through this object's BindCallback methods.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindDeviceWithoutWiFi(deviceId, this);
    }

    /**
     * 绑定成功回调
     *
     * @param bindSuccess
     */
    public void onSuccess(BindSuccess bindSuccess) {
        Log.logger().debug("BindDiscoverDeviceWithoutWiFiAction onSuccess :: deviceId = {}, uplusId = {}", bindSuccess.getDeviceId(), bindSuccess.getUplusId());
        try {
            // The success result goes out first; tracking runs afterwards inside the same try, so
            // a tracking error is only printed and the result already sent stands.
            invokeSuccessResult(new JSONObject(new Gson().toJson(bindSuccess)));
            // 埋点--绑定结果
            GrowingBaseInfo growingBaseInfo =  GioUtils.INSTANCE.getGioBaseInfoFromUpStorage(deviceId);
            GioUtils.INSTANCE.gioBindingResult(
                    growingBaseInfo,
                    activity, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定过程遇到错误回调
     *
     * @param bindFailure 绑定过程中的错误信息
     */
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("BindDiscoverDeviceWithoutWiFiAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        // Code and message from the provider are returned unchanged.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    /**
     * 绑定过程中的变化事件回调
     *
     * @param bindEvent 绑定过程中的事件类型
     */
    public void onEvent(String bindEvent) {
        Log.logger().debug("BindDiscoverDeviceWithoutWiFiAction onBindEvent :: bindEvent = {}", bindEvent);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindEvent", bindEvent);
            // Progress is sent as {"bindEvent": value} under getEventName(); a JSONException drops
            // only that event.
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
