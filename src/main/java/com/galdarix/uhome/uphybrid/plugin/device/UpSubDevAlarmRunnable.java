/*
 * Builds the javascript: URL that publishes one sub-device's alarms to the page as
 * publishSubDevAlarm(mac, subDevJson, alarmArray). setDevice and setSubDev must both be called
 * before createJavaScript, which reads both fields.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子设备告警 JavaScript 回调封装类.
 */
class UpSubDevAlarmRunnable extends JavascriptRunnable {
    /**
     * 设备对象
     */
    private UpLegacyDevice device;

    /**
     * Sub-device whose JSON form and alarm list fill the second and third arguments.
     */
    private UpSubDev subDev;

    UpSubDevAlarmRunnable(CordovaWebView webView) {
        super(webView);
    }

    /**
     * 创建 JavaScript 脚本.
     */
    @Override
    protected String createJavaScript() {

        // Without the parent there is no MAC for the first argument, so null is returned instead
        // of a script.
        if (device == null) {
            UpHybridLog.logger().error("The UpLegacyDevice is NULL. Do Nothing.");
            return null;
        }

        // Starts as null, so a JSONException also yields null.
        String jsScript = null;
        try {
            JSONObject deviceJson = UpJsonHelper.createSubDevJsonObject(subDev);
            JSONArray alarmArray = UpJsonHelper.createJsonArray(subDev.getAlarmList());
            // The MAC is quoted as a JavaScript string, while the JSON object and array go in as
            // literals through toString, giving for example publishSubDevAlarm('AA', {...},
            // [...]).
            jsScript = "javascript:publishSubDevAlarm('" + device.getMac() + "', "
                    + deviceJson + ", " + alarmArray + ")";

        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert UpLegacyDevice or Alarm list into json object.", e);
        }
        return jsScript;
    }

    public UpLegacyDevice getDevice() {
        return device;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

    public void setSubDev(UpSubDev subDev) {
        this.subDev = subDev;
    }
}
