/*
 * Builds a publishDeviceListChange JavaScript call carrying a whole device list, for the base
 * runnable to load into the WebView. The caller sets the list before run. createJavaScript turns
 * the list into an array and passes it to JsonUtils for the JSON form. It returns null when the
 * list is null or conversion fails, so run then logs and skips the load.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The {@link Runnable} for the UpLegacyDevice list change publisher in {@link UpDevicePlugin}.<p>
 */
class UpDeviceListChangeRunnable extends JavascriptRunnable {

    private List<UpLegacyDevice> deviceList;

    UpDeviceListChangeRunnable(CordovaWebView cordovaWebView) {
        super(cordovaWebView);
    }

    @Override
    protected String createJavaScript() {
        // Only a null list is rejected here; an empty list still goes on to conversion.
        if (this.deviceList == null) {
            LOG.logger().error("The UpLegacyDevice list is NULL. Do Nothing.");
            return null;
        }

        String js = null;

        try {
            // The list is copied into an array because JsonUtils takes an array of devices.
            UpLegacyDevice[] deviceArray = deviceList.toArray(new UpLegacyDevice[deviceList.size()]);
            JSONArray deviceListJsonArray = JsonUtils.deviceArray2DeviceListJsonArray(deviceArray);

            StringBuilder sb = new StringBuilder();
            // The result has the form javascript:publishDeviceListChange(deviceListJsonArray),
            // with no MAC argument, unlike the single-device calls.
            sb.append("javascript:publishDeviceListChange(");
            sb.append("").append(deviceListJsonArray);
            sb.append(")");
            js = sb.toString();
        } catch (JSONException e1) {
            // js stays null on failure, so run aborts without loading anything.
            LOG.logger().error("Cannot convert UpLegacyDevice list into json array.", e1);
        }

        return js;
    }

    public List<UpLegacyDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<UpLegacyDevice> deviceList) {
        this.deviceList = deviceList;
    }

}
