/*
 * Publishes a whole device list to the page. When run, it converts the set list to a JSON array
 * through JsonUtils and loads a javascript: URL that calls publishDeviceListChange with that
 * array. setDeviceList must be called first, because a null list produces no script.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.device.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

class UpDeviceListChangeRunnable extends JavascriptRunnable {

    /**
     * Device list.
     */
    private List<UpLegacyDevice> deviceList;

    /**
     * Constructor.
     *
     * @param cordovaWebView the Cordova WebView.
     */
    UpDeviceListChangeRunnable(CordovaWebView cordovaWebView) {
        super(cordovaWebView);
    }

    @Override
    protected String createJavaScript() {
        // Only null is rejected here; an empty list still goes on to conversion.
        if (deviceList == null) {
            UpHybridLog.logger().error("The UpLegacyDevice list is NULL. Do Nothing.");
            return null;
        }

        String js = null;

        try {
            // Converted to an array because JsonUtils takes UpLegacyDevice[] rather than a List.
            UpLegacyDevice[] array = deviceList.toArray(new UpLegacyDevice[deviceList.size()]);
            JSONArray jsonArray = JsonUtils.deviceArray2DeviceListJsonArray(array);
            // The JSON array is inserted bare, so the call reads publishDeviceListChange([...]).
            js = "javascript:" + createJsFunction(jsonArray);
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert UpLegacyDevice list into json array.", e);
        }

        // Null when conversion failed, so the base run() loads nothing.
        return js;
    }

    private static String createJsFunction(Object array) {
        String template = "publishDeviceListChange(%s)";
        return String.format(template, array);
    }

    public List<UpLegacyDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<UpLegacyDevice> deviceList) {
        this.deviceList = deviceList;
    }

}
