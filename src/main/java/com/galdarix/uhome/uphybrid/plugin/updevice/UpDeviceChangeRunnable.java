/*
 * Builds a publishDeviceChange JavaScript call for one device, for the base runnable to load into
 * the WebView. The caller sets the device before run, and createJavaScript converts it to JSON
 * through UpJsonHelper. It returns null when the device is missing or conversion fails, so run
 * then logs and loads nothing.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.LOG;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link Runnable} for the UpLegacyDevice change publisher in {@link UpDevicePlugin}.<p>
 */
class UpDeviceChangeRunnable extends JavascriptRunnable {

    private UpLegacyDevice device;

    UpDeviceChangeRunnable(CordovaWebView cordovaWebView) {
        super(cordovaWebView);
    }

    @Override
    protected String createJavaScript() {
        if (this.device == null) {
            LOG.logger().error("The UpLegacyDevice is NULL. Do Nothing.");
            return null;
        }

        String js = null;

        try {
            JSONObject deviceInfoJsonObj = UpJsonHelper.createJsonObject(this.device);

            StringBuilder sb = new StringBuilder();
            // For a device whose MAC is X, this yields javascript:publishDeviceChange('X',
            // deviceJson).
            sb.append("javascript:publishDeviceChange(");
            sb.append("'").append(this.device.getMac()).append("'");
            sb.append(", ").append(deviceInfoJsonObj);
            sb.append(")");
            js = sb.toString();
        } catch (JSONException e1) {
            // js stays null here, which makes run abort instead of loading a partial call.
            LOG.logger().error("Cannot convert UpLegacyDevice into json object.", e1);
        }

        return js;
    }

    public UpLegacyDevice getDevice() {
        return device;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

}
