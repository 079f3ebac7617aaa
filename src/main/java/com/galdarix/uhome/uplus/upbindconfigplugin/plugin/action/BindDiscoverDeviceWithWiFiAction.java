/*
 * Starts binding a discovered device over Wi-Fi from a JSON request, then relays the provider's
 * results back to the caller. execute turns the wiFiInfo, discoverDevInfo and nfcInfo sub-objects
 * and timeoutInterval into model objects. It requires a non-empty event name, then hands
 * everything to the bind config provider with this object as callback. The provider then calls
 * onEvent for progress and ends with onSuccess or onFailure, which answer through the inherited
 * result methods.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.JsonObjectToDiscoverDevInfoAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDiscoverDeviceWithWiFiAction extends UpBindConfigPluginAction implements BindCallback {

    public static final String ACTION_NAME = "BindDiscoverDeviceWithWiFiForBindConfigPlugin";

    public BindDiscoverDeviceWithWiFiAction(PluginPlatform pluginPlatform) {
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
     * Keys read from the request param in execute.
     */
    private static final String WIFI_INFO = "wiFiInfo";
    private static final String DISCOVER_DEV_INFO = "discoverDevInfo";
    private static final String NFC_INFO = "nfcInfo";
    private static final String TIMEOUT_INTERVAL = "timeoutInterval";

    @Override
    public void execute(String actionType, JSONObject param, Activity context) {
        super.execute(actionType, param, context);
        Log.logger().debug("BindDiscoverDeviceWithWiFiAction execute param is {}", param);
        WiFiInfo wiFiInfo = WiFiInfoAdapter.execute(param.optJSONObject(WIFI_INFO));
        DiscoverDevInfo discoverDevInfo = JsonObjectToDiscoverDevInfoAdapter.execute(param.optJSONObject(DISCOVER_DEV_INFO));
        NFCInfo nfcInfo = null;
        try {
            // If param has no nfcInfo object, optJSONObject returns null and toString throws; the
            // catch leaves nfcInfo null, so a missing or malformed NFC block does not stop the
            // bind.
            nfcInfo = new Gson().fromJson(param.optJSONObject(NFC_INFO).toString(), NFCInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optInt yields 0 when timeoutInterval is absent or not numeric, and that 0 is passed to
        // the provider unchanged.
        int timeoutInterval = param.optInt(TIMEOUT_INTERVAL);
        String eventName = parseAndSetEventName(param);
        String action = getAction();
        Log.logger().info("action = {} eventName = {}", action, eventName);
        // An empty or missing event name fails the call with code 900003 before anything is sent
        // to the provider, so no bind starts without one.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }

        // execute sends no result of its own; the outcome arrives later through onSuccess,
        // onFailure and onEvent on this object.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindDeviceDiscoverWithWiFi(
                wiFiInfo, discoverDevInfo, nfcInfo, timeoutInterval,this);
    }

    /**
     * 绑定成功回调
     *
     * @param bindSuccess
     */
    public void onSuccess(BindSuccess bindSuccess) {
        Log.logger().debug("BindDiscoverDeviceWithWiFiAction onSuccess :: deviceId = {}, uplusId = {}", bindSuccess.getDeviceId(), bindSuccess.getUplusId());
        try {
            // BindSuccess is serialised with Gson and parsed back into a JSONObject so its fields
            // become the success payload; if that throws, the error is only printed and no result
            // is sent.
            invokeSuccessResult(new JSONObject(new Gson().toJson(bindSuccess)));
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
        Log.logger().debug("BindDiscoverDeviceWithWiFiAction onFailure :: retCode = {}, retInfo = {}", bindFailure.getRetCode(), bindFailure.getRetInfo());
        // The provider's code and message are passed through unchanged as the failure result.
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    /**
     * 绑定过程中的变化事件回调
     *
     * @param bindEvent 绑定过程中的事件类型
     */
    public void onEvent(String bindEvent) {
        Log.logger().debug("BindDiscoverDeviceWithWiFiAction onBindEvent :: bindEvent = {}", bindEvent);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindEvent", bindEvent);
            // Each progress step goes out as {"bindEvent": value}, tagged with getEventName(); a
            // JSONException drops that one event.
            doChange(createChangedData(getEventName(), jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
