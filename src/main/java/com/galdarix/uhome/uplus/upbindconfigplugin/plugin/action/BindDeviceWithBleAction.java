/*
 * Binds a device over BLE from a discovered-device JSON object and a timeout. After the event name
 * is checked, it calls the provider's BLE bind with itself as callback. Each intermediate bind
 * event goes out as a change event under the event name, and the final BindSuccess or BindFailure
 * becomes the call's result.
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
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.JsonObjectToDiscoverDevInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceWithBleAction extends UpBindConfigPluginAction implements BindCallback {

    public static final String ACTION_NAME = "BindDeviceWithBleForBindConfigPlugin";

    private static final String DISCOVER_DEV_INFO = "discoverDevInfo";
    private static final String TIMEOUT_INTERVAL = "timeoutInterval";

    public BindDeviceWithBleAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);

        // The log tag reads BindDeviceByBlePureAction rather than the class name, so searching the
        // logs needs that tag.
        Log.logger().debug("BindDeviceByBlePureAction execute param is {}", param);
        // A missing or non-object discoverDevInfo gives null from optJSONObject, which goes into
        // the adapter.
        DiscoverDevInfo discoverDevInfo =
                JsonObjectToDiscoverDevInfoAdapter.execute(param.optJSONObject(DISCOVER_DEV_INFO));
        // optInt gives 0 when the key is missing.
        int timeoutInterval = param.optInt(TIMEOUT_INTERVAL);

        String eventName = parseAndSetEventName(param);
        Log.logger().info("action = {} eventName = {}", getAction(), eventName);
        // Checked after parsing but before the bind, so a bad event name fails with 900003 and no
        // BLE work begins.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }

        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindDeviceWithBle(discoverDevInfo, timeoutInterval, this);
    }

    @Override
    public void onSuccess(BindSuccess bindSuccess) {
        Log.logger().debug("BindDeviceByBlePureAction onSuccess :: deviceId = {}, uplusId = {}",
                bindSuccess.getDeviceId(), bindSuccess.getUplusId());
        try {
            // If the Gson round trip fails, the exception is only printed and no result reaches
            // the caller.
            JSONObject result = new JSONObject(new Gson().toJson(bindSuccess));
            invokeSuccessResult(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("BindDeviceByBlePureAction onFailure :: retCode = {}, retInfo = {}",
                bindFailure.getRetCode(), bindFailure.getRetInfo());
        // The failure code and message from the bind layer are passed on unchanged.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    @Override
    public void onEvent(String bindEvent) {
        Log.logger().debug("BindDeviceByBlePureAction onBindEvent :: bindEvent = {}", bindEvent);
        JSONObject data = new JSONObject();
        try {
            data.put("bindEvent", bindEvent);
            doChange(createChangedData(getEventName(), data));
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
