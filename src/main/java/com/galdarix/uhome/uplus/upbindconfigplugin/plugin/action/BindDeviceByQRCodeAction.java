/*
 * Binds a device from QR code text passed in the JSON call. It reads the code and timeout,
 * requires an event name, and then hands both to the active provider with itself as the
 * BindCallback. Success is reported as the Gson-serialized BindSuccess and failure as its code and
 * message; bind events are dropped.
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

import org.json.JSONObject;

public class BindDeviceByQRCodeAction extends UpBindConfigPluginAction implements BindCallback {

    public static final String ACTION_NAME = "BindDeviceByQRCodeForBindConfigPlugin";


    private static final String QR_CODE = "qrCode";
    private static final String TIMEOUT_INTERVAL = "timeoutInterval";

    public BindDeviceByQRCodeAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);

        Log.logger().debug("BindDeviceByQRCodeAction execute param is {}", param);

        // qrCode stays null when the key is missing or JSON null; optString converts non-string
        // values such as numbers to text.
        String qrCode = null;
        try {
            if (param.has(QR_CODE) && !param.isNull(QR_CODE)) {
                qrCode = param.optString(QR_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 when absent, so a caller that omits the timeout passes 0 to the provider.
        int timeoutInterval = param.optInt(TIMEOUT_INTERVAL);

        String eventName = parseAndSetEventName(param);
        Log.logger().info("action = {} eventName = {}", getAction(), eventName);
        // An empty event name fails the call with code 900003 and a fixed message, and no bind is
        // attempted.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }

        // Only one callback here, since this flow has no image step.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindDeviceByQRCode(qrCode, timeoutInterval, this);
    }

    @Override
    public void onSuccess(BindSuccess bindSuccess) {
        Log.logger().debug("BindDeviceByQRCodeAction onSuccess :: deviceId = {}, uplusId = {}",
                bindSuccess.getDeviceId(), bindSuccess.getUplusId());
        try {
            // Serialization errors are only printed, so in that case the caller receives no result
            // at all.
            JSONObject result = new JSONObject(new Gson().toJson(bindSuccess));
            invokeSuccessResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("BindDeviceByQRCodeAction onFailure :: retCode = {}, retInfo = {}",
                bindFailure.getRetCode(), bindFailure.getRetInfo());
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    @Override
    public void onEvent(String event) {}

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
