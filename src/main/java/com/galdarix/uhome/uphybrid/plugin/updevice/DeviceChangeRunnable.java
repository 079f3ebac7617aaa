/*
 * Tells a Cordova web view that a device changed by loading a javascript: URL that calls
 * publishDeviceChange with the quoted MAC and the device info JSON, e.g.
 * publishDeviceChange('AABB', {...}).
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.util.Log;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.Utils;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceChangeRunnable implements Runnable {

    private final CordovaWebView webView;
    private final UpLegacyDevice device;

    DeviceChangeRunnable(final CordovaWebView webView, final UpLegacyDevice device) {
        this.webView = webView;
        this.device = device;
    }

    @Override
    public void run() {
        // If the web view or the device is null, no call is made and a warning with both values is
        // logged instead.
        if (null != webView && null != device) {
            try {
                JSONObject deviceInfo = JsonUtils.deviceInfo2JsonObject(device);
                String javascript = "javascript:publishDeviceChange('" + device.getMac()
                        + "', " + deviceInfo + ")";
                webView.loadUrl(javascript);
            } catch (JSONException e) {
                Utils.logger.warning("report device change error: " + Log.getStackTraceString(e));
            }
        } else {
            Utils.logger.warning("Can not report device change. webView=" + webView
                    + ", device=" + device);
        }
    }

    public CordovaWebView getWebView() {
        return webView;
    }

    public UpLegacyDevice getDevice() {
        return device;
    }
}
