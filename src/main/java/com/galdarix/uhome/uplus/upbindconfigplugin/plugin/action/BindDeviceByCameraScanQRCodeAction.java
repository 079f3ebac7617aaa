/*
 * Runs a camera-scan QR code bind for a JSON call: it reads WiFi info, uplus id, product code and
 * timeout, then starts the bind through the active provider and passes itself as both callbacks.
 * Each QR image the provider supplies is PNG-encoded, Base64'd and pushed as a change event under
 * the caller's event name. The final BindSuccess or BindFailure is reported as the call's result.
 * The event name is required; without it the call fails with code 900003 and no bind starts.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QRCodeImageCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceByCameraScanQRCodeAction extends UpBindConfigPluginAction implements QRCodeImageCallback, BindCallback {

    public static final String ACTION_NAME = "BindDeviceByCameraScanForBindConfigPlugin";

    private static final String WIFI_INFO = "wiFiInfo";
    private static final String PRODUCT_CODE = "productCode";
    private static final String TIMEOUT_INTERVAL = "timeoutInterval";
    /**
     * The key is spelled with a capital "ID", unlike the other camel-case keys.
     */
    private static final String UPLUS_ID = "uplusID";

    public BindDeviceByCameraScanQRCodeAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);

        Log.logger().debug("BindDeviceByCameraScanQRCodeAction execute param is {}", param);

        // optJSONObject returns null when the key is missing or is not an object, and that null
        // goes to the adapter.
        JSONObject wifiObject = param.optJSONObject(WIFI_INFO);
        WiFiInfo wiFiInfo = WiFiInfoAdapter.execute(wifiObject);

        String uplusId = null;
        try {
            // A missing key or JSON null leaves uplusId null; a number is returned as its string
            // form, and any exception is swallowed with the value left null.
            if (param.has(UPLUS_ID) && !param.isNull(UPLUS_ID)) {
                uplusId = param.getString(UPLUS_ID);
            }
        } catch (Exception ignored) {}

        String productCode = null;
        try {
            if (param.has(PRODUCT_CODE) && !param.isNull(PRODUCT_CODE)) {
                productCode = param.getString(PRODUCT_CODE);
            }
        } catch (Exception ignored) {}

        // optInt yields 0 when the key is absent or unparseable; a string such as "30" is coerced
        // to 30.
        int timeoutInterval = param.optInt(TIMEOUT_INTERVAL);

        // The event name is needed because image updates are published under it; an empty one ends
        // the call before any bind starts.
        String eventName = parseAndSetEventName(param);
        Log.logger().info("action = {} eventName = {}", getAction(), eventName);
        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            return;
        }

        // Requires UpBindConfigPluginManager.init (or setBindConfigProvider) to have run, because
        // the provider is read on every call.
        UpBindConfigPluginManager.getInstance().getBindConfigProvider().bindDeviceByCameraScanQRCode(wiFiInfo, uplusId,
                productCode, timeoutInterval, this, this);
    }

    @Override
    public void onSuccess(BindSuccess bindSuccess) {
        Log.logger().debug("BindDeviceByCameraScanQRCodeAction onSuccess :: deviceId = {}, uplusId = {}",
                bindSuccess.getDeviceId(), bindSuccess.getUplusId());
        try {
            // Gson turns BindSuccess's fields into JSON, which is reparsed into a JSONObject; if
            // that fails the exception is only printed and no success result is sent.
            JSONObject result = new JSONObject(new Gson().toJson(bindSuccess));
            invokeSuccessResult(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(BindFailure bindFailure) {
        Log.logger().debug("BindDeviceByCameraScanQRCodeAction onFailure :: retCode = {}, retInfo = {}",
                bindFailure.getRetCode(), bindFailure.getRetInfo());
        invokeFailureResult(bindFailure.getRetCode(), bindFailure.getRetInfo());
    }

    @Override
    public void onQRCodeImageCallback(Bitmap bitmap) {
        Log.logger().debug("BindDeviceByCameraScanQRCodeAction onQRCodeImageCallback :: bitmap = {}", bitmap);
        JSONObject data = new JSONObject();
        try {
            // A null bitmap gives a null string; Android's JSONObject.put with a null value
            // removes the key, so the event carries an empty object.
            data.put("base64Image", bitmapToBase64(bitmap));
            doChange(createChangedData(getEventName(), data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String event) {
    }

    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; NO_WRAP below keeps
                // the Base64 text on one line.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns every written byte.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Repeats the flush and close for the exception path; on a ByteArrayOutputStream a
            // second close is harmless.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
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
