/*
 * Handles a router-info update during device binding. execute converts the wiFiInfo JSON through
 * WiFiInfoAdapter, reads an optional deviceId and requires a non-empty event name. It then hands
 * itself to the bind-config provider as the BindCallback. The provider's later callbacks come back
 * here: a success becomes a JSON result built from the serialized BindSuccess, a failure passes
 * its code and info through, and each progress event is pushed as change data tagged with the
 * event name.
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
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRouterInfoAction extends UpBindConfigPluginAction implements BindCallback {

    public static final String ACTION_NAME = "UpdateRouterInfoForBindConfigPlugin";
    private static final String WIFI_INFO = "wiFiInfo";
    private static final String DEVICE_ID = "deviceId";

    public UpdateRouterInfoAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);
        Log.logger().debug("UpdateRouterInfoAction execute param is {}", param);
        WiFiInfo wiFiInfo = WiFiInfoAdapter.execute(param.optJSONObject(WIFI_INFO));
        // deviceId stays null when the key is absent or holds JSON null; any exception while
        // reading it is swallowed and also leaves it null.
        String deviceId = null;
        try {
            if (param.has(DEVICE_ID) && !param.isNull(DEVICE_ID)) {
                deviceId = param.getString(DEVICE_ID);
            }
        } catch (Exception e) {
        }
        String eventName = parseAndSetEventName(param);
        Log.logger().info("action = {} eventName = {}", getAction(), eventName);
        // A null or empty event name ends the call with a fixed failure code, and no router update
        // is started.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "非法参数错误");
            return;
        }
        // Passing this as the callback routes the provider's success, failure and progress back
        // into the overrides below.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().updateRouterInfo(wiFiInfo, deviceId, this);
    }

    @Override
    public void onSuccess(BindSuccess result) {
        Log.logger().debug("UpdateRouterInfoAction onSuccess :: deviceId = {}, uplusId = {}", result.getDeviceId(), result.getUplusId());
        try {
            // Gson serializes the BindSuccess fields, and the string is reparsed into a JSONObject
            // so the result payload is JSON; if that step throws, the exception is only printed
            // and no result is sent.
            invokeSuccessResult(new JSONObject(new Gson().toJson(result)));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(BindFailure error) {
        Log.logger().debug("UpdateRouterInfoAction onFailure :: retCode = {}, retInfo = {}", error.getRetCode(), error.getRetInfo());
        invokeFailureResult(error.getRetCode(), error.getRetInfo());
    }

    @Override
    public void onEvent(String progress) {
        Log.logger().debug("UpdateRouterInfoAction onBindEvent :: bindEvent = {}", progress);
        JSONObject object = new JSONObject();
        try {
            // Each progress string is wrapped as {"bindEvent": progress} and sent as change data
            // tagged with getEventName().
            object.put("bindEvent", progress);
            doChange(createChangedData(getEventName(), object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
