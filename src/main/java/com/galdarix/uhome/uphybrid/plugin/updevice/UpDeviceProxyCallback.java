/*
 * Turns an UpDeviceProxyResult into a Cordova callback. reportProxyResult reads code, info and
 * data from the result and builds a JSON object with retCode, retInfo and retData. It calls
 * success only when the code equals OK's "00000" and calls error otherwise.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.uphybrid.util.LOG;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDeviceProxyCallback<T extends UpDeviceProxyResult> {

    private final CallbackContext callbackContext;

    public UpDeviceProxyCallback(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void reportProxyResult(T ret) {
        String retCode;
        String retInfo;
        Object retData;
        // getRetCode dereferences the result's error field. A null result or null error therefore
        // throws here and is reported as INVALID_RESULT (90002) with null data.
        try {
            retCode = ret.getRetCode();
            retInfo = ret.getRetInfo();
            retData = ret.getRetData();
        } catch (Exception e) {
            LOG.logger().error("UpDeviceProxyCallback.reportProxyResult: get result data failure.", e);
            retCode = UpDeviceProxyError.INVALID_RESULT.getCode();
            retInfo = UpDeviceProxyError.INVALID_RESULT.getInfo();
            retData = null;
        }
        JSONObject jsonObject = obtainResultJsonObject(retCode, retInfo, retData);
        // Compared from the OK side, so a null retCode just falls through to error.
        if (UpDeviceProxyError.OK.getCode().equals(retCode)) {
            callbackContext.success(jsonObject);
        } else {
            callbackContext.error(jsonObject);
        }
    }

    /**
     * 构建Cordova插件回调函数结果
     */
    private JSONObject obtainResultJsonObject(String resultCode, String reason, Object map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", resultCode);
            jsonObject.put("retInfo", reason);
            // org.json drops a key when it is put with a null value, so null data is replaced by
            // JSONObject.NULL to keep retData present.
            if (map == null) {
                map = JSONObject.NULL;
            }
            jsonObject.put("retData", map);
        } catch (JSONException e) {
            // On failure the object is returned holding only the keys set before the failed put.
            LOG.logger().error("UpDeviceProxyCallback.obtainResultJsonObject: create JSONObject error.", e);
        }
        return jsonObject;
    }


}
