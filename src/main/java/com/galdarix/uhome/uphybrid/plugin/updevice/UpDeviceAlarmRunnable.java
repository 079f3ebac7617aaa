/*
 * Builds a publishDeviceAlarm JavaScript call from a device and its alarms, for the base runnable
 * to load into the WebView. Callers set the device, and optionally the alarm list, before run.
 * createJavaScript converts both to JSON through UpJsonHelper and returns null when the device is
 * missing or conversion fails, which makes run skip the load. The fields are plain mutable state,
 * so values set before run decide what is published.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link Runnable} for the UpLegacyDevice alarm publisher in {@link UpDevicePlugin}.<p>
 */
class UpDeviceAlarmRunnable extends JavascriptRunnable {

    private UpLegacyDevice device;
    /**
     * Optional; when null, the device's own alarm list is sent instead.
     */
    private List<UpAlarm> alarmList;

    UpDeviceAlarmRunnable(CordovaWebView cordovaWebView) {
        super(cordovaWebView);
    }

    @Override
    protected String createJavaScript() {
        if (this.device == null) {
            LOG.logger().error("The UpLegacyDevice is NULL. Do Nothing.");
            // Returning null makes run log the empty script and load nothing.
            return null;
        }

        String js = null;

        try {
            JSONObject deviceInfoJsonObj = UpJsonHelper.createJsonObject(this.device);

            JSONArray alarmJsonArray = UpJsonHelper.createJsonArray(
                    this.alarmList != null ? this.alarmList : this.device.getAlarmList());

            StringBuilder sb = new StringBuilder();
            // For a device whose MAC is X, this yields javascript:publishDeviceAlarm('X',
            // deviceJson, alarmJsonArray).
            sb.append("javascript:publishDeviceAlarm(");
            sb.append("'").append(this.device.getMac()).append("'");
            sb.append(", ").append(deviceInfoJsonObj);
            sb.append(", ").append(alarmJsonArray);
            sb.append(")");
            js = sb.toString();
        } catch (JSONException e1) {
            // js stays null on a conversion failure, so run loads nothing.
            LOG.logger().error("Cannot convert UpLegacyDevice or Alarm list into json object.", e1);
        }

        return js;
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
