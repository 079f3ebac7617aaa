/*
 * Reports the results of device operations to a Cordova CallbackContext as the
 * retCode/retInfo/retData JSON built by DeviceProxyError. The public success method picks a
 * private overload from the value's runtime type, because T carries no type at run time. Errors
 * and plain values end up in the same reply shape.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProxyCallback<T> {

    private final CallbackContext callbackContext;

    DeviceProxyCallback(final CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /**
     * A null msg matches no instanceof test and falls to the last branch, which gives an OK reply
     * whose retData is JSON null.
     */
    public void success(final T msg) {
        if (msg instanceof DeviceProxyError) {
            success((DeviceProxyError) msg);
        } else if (msg instanceof UpLegacyDevice) {
            success((UpLegacyDevice) msg);
        } else if (msg instanceof UpLegacyDevice[]) {
            success((UpLegacyDevice[]) msg);
        } else {
            DeviceProxyError proxyError = DeviceProxyError.OK;
            // OK is one shared constant, and toJsonObject clears its data afterwards, so the lock
            // is held across both setData and serialisation to keep another caller's data from
            // slipping in between.
            synchronized (proxyError) {
                proxyError.setData(msg);
                callbackContext.success(proxyError.toJsonObject());
            }
        }
    }

    private void success(final DeviceProxyError msg) {
        callbackContext.success(msg.toJsonObject());
    }

    private void success(final UpLegacyDevice device) {
        try {
            JSONObject jsonObject = JsonUtils.deviceInfo2JsonObject(device);
            // A null conversion result is reported through the error channel as DEVICE_NOT_EXIST.
            if (null != jsonObject) {
                DeviceProxyError proxyError = DeviceProxyError.OK;
                synchronized (proxyError) {
                    proxyError.setData(jsonObject);
                    callbackContext.success(proxyError.toJsonObject());
                }
            } else {
                callbackContext.error(DeviceProxyError.DEVICE_NOT_EXIST.toJsonObject());
            }
        } catch (JSONException e) {
            callbackContext.error(DeviceProxyError.OBJ2JSON_FAIL.toJsonObject());
        }
    }

    private void success(final UpLegacyDevice[] device) {
        try {
            JSONArray jsonArray = JsonUtils.deviceArray2DeviceListJsonArray(device);
            DeviceProxyError proxyError = DeviceProxyError.OK;
            synchronized (proxyError) {
                proxyError.setData(jsonArray);
                callbackContext.success(proxyError.toJsonObject());
            }
        } catch (JSONException e) {
            callbackContext.error(DeviceProxyError.OBJ2JSON_FAIL.toJsonObject());
        }
    }

    public void error(final DeviceProxyError error) {
        // A null error is reported as UNKNOWN.
        final DeviceProxyError proxyError = (error == null) ? DeviceProxyError.UNKNOWN : error;
        callbackContext.error(proxyError.toJsonObject());
    }
}
