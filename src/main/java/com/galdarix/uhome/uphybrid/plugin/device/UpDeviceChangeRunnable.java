/*
 * Publishes one device's current state to the page. When run, it serializes the set device to JSON
 * and loads a javascript: URL that calls publishDeviceChange with the device MAC and that JSON.
 * setDevice must be called first; with no device nothing is loaded.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

class UpDeviceChangeRunnable extends JavascriptRunnable {

    /**
     * u-home device.
     */
    private UpLegacyDevice device;

    /**
     * Constructor.
     *
     * @param cordovaWebView the Cordova WebView.
     */
    UpDeviceChangeRunnable(CordovaWebView cordovaWebView) {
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
            // The MAC is quoted as a JS string and the JSON object is inserted as a literal,
            // giving publishDeviceChange('<mac>', {...}).
            js = "javascript:" + createJsFunction(device.getMac(), jsonObject);
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert UpLegacyDevice into json object.", e);
        }

        // Null after a JSON failure, so run() aborts.
        return js;
    }

    private static String createJsFunction(String mac, Object object) {
        String template = "publishDeviceChange('%s', %s)";
        return String.format(template, mac, object);
    }

    public UpLegacyDevice getDevice() {
        return device;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

}
