/*
 * Pushes a device's alarms into a Cordova web view by loading a javascript: URL that calls the
 * page's publishDeviceAlarm with the MAC, the device info JSON and the alarm JSON array. The
 * device and view are fixed at construction, but setAlarmList can swap the list, so the list sent
 * is whichever one is set when run executes.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.util.Log;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.Utils;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAlarmRunnable implements Runnable {

    private final CordovaWebView webView;
    private final UpLegacyDevice device;
    private List<UpAlarm> alarmList;

    DeviceAlarmRunnable(final CordovaWebView webView,
                        final UpLegacyDevice device, final List<UpAlarm> alarmList) {
        this.webView = webView;
        this.device = device;
        this.alarmList = alarmList;
    }

    @Override
    public void run() {
        // Both objects are needed to build and deliver the call; if either is null, nothing is
        // sent and only a warning is logged.
        if (null != webView && null != device) {
            try {
                JSONObject deviceInfo = JsonUtils.deviceInfo2JsonObject(device);
                JSONArray alarmArray = JsonUtils.alarmList2JsonArray(alarmList);
                // The MAC is quoted as a JavaScript string, while the JSON values are pasted in as
                // literals, e.g. javascript:publishDeviceAlarm('AABB', {...}, [...]).
                String javascript = "javascript:publishDeviceAlarm('" + device.getMac()
                        + "', " + deviceInfo + ", " + alarmArray + ")";
                webView.loadUrl(javascript);
            } catch (JSONException e) {
                Utils.logger.warning("report device alarm error: " + Log.getStackTraceString(e));
            }
        } else {
            Utils.logger.warning("Can not report device alarm. webView=" + webView
                    + ", device=" + device);
        }
    }

    public CordovaWebView getWebView() {
        return webView;
    }

    public UpLegacyDevice getDevice() {
        return device;
    }

    public List<UpAlarm> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<UpAlarm> alarmList) {
        this.alarmList = alarmList;
    }
}
