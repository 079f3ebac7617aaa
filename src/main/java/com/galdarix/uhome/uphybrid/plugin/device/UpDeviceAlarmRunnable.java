/*
 * Publishes a device's alarms to the page. When the base run() calls createJavaScript, it builds a
 * javascript: URL that calls publishDeviceAlarm with the device MAC, the device as JSON and the
 * alarms as a JSON array. The device must be set before the runnable runs; without one it returns
 * null and nothing is loaded.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpDeviceAlarmRunnable extends JavascriptRunnable {

    /**
     * u-home device.
     */
    private UpLegacyDevice device;

    /**
     * Alarms to publish; when null, the device's own alarm list is used instead.
     */
    private List<UpAlarm> alarmList;

    /**
     * Constructor.
     *
     * @param cordovaWebView the Cordova WebView.
     */
    UpDeviceAlarmRunnable(CordovaWebView cordovaWebView) {
        super(cordovaWebView);
    }

    @Override
    protected String createJavaScript() {
        if (device == null) {
            UpHybridLog.logger().error("The UpLegacyDevice is NULL. Do Nothing.");
            return null;
        }

        String js = null;

        try {
            JSONObject jsonObject = UpJsonHelper.createJsonObject(device);
            JSONArray jsonArray = UpJsonHelper.createJsonArray(alarmList != null ? alarmList : device.getAlarmList());
            // The MAC goes inside single quotes as a JS string, while both JSON values are
            // inserted bare as literals, giving publishDeviceAlarm('<mac>', {...}, [...]).
            js = "javascript:" + createJsFunction(device.getMac(), jsonObject, jsonArray);
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert UpLegacyDevice or Alarm list into json object.", e);
        }

        // Stays null if JSON conversion failed, so the base run() aborts without loading anything.
        return js;
    }

    private static String createJsFunction(String mac, Object object, Object alarms) {
        String template = "publishDeviceAlarm('%s', %s, %s)";
        return String.format(template, mac, object, alarms);
    }

    public UpLegacyDevice getDevice() {
        return device;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

    public List<UpAlarm> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<UpAlarm> alarmList) {
        this.alarmList = alarmList;
    }

}
