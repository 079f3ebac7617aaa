/*
 * Turns a device proxy result into the JSON object {retCode, retInfo, retData} and hands it to the
 * Cordova CallbackContext, taking the success path only for SUCCESS's code "00000".
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device proxy callback.
 * <p>
 * Received the operation result of {@link UpDeviceProxy} and handled by cordova framework.
 *
 * @see UpDeviceProxy
 * @see UpDeviceProxyResult
 */
public class UpDeviceProxyCallback<T extends UpDeviceProxyResult> {

    /**
     * Cordova channel back to the page call that started the operation; every report goes through
     * it.
     */
    private final CallbackContext callbackContext;

    public UpDeviceProxyCallback(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /**
     * Report the operation result
     */
    public void reportProxyResult(T result) {

        String retCode;
        String retInfo;
        Object retData;
        try {
            retCode = result.getRetCode();
            retInfo = result.getRetInfo();
            retData = result.getRetData();
        } catch (Exception e) {
            UpHybridLog.logger().error("UpDeviceProxyCallback.reportProxyResult: get result data failure.", e);
            retCode = UpDeviceProxyError.INVALID_RESULT.getCode();
            retInfo = UpDeviceProxyError.INVALID_RESULT.getInfo();
            retData = null;
        }

        JSONObject jsonObject = obtainResultJsonObject(retCode, retInfo, retData);

        // Calling equals on the constant keeps this valid even if retCode is null;
        // FUNC_NOT_IMPLEMENT's 90004, for example, goes to error.
        if (UpDeviceProxyError.SUCCESS.getCode().equals(retCode)) {
            callbackContext.success(jsonObject);
        } else {
            callbackContext.error(jsonObject);
        }
    }

    /**
     * Create the JSONObject of operation result.
     */
    private JSONObject obtainResultJsonObject(String retCode, String retInfo, Object retData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            // org.json's put removes the key for a null value, so JSONObject.NULL keeps retData
            // present as JSON null.
            jsonObject.put("retData", retData == null ? JSONObject.NULL : retData);
        } catch (JSONException e) {
            UpHybridLog.logger().error("UpDeviceProxyCallback.obtainResultJsonObject: create JSONObject error.", e);
        }
        return jsonObject;
    }

}
