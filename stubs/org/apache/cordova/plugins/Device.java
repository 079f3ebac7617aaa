// Stand-in for the device-information Cordova plugin (org.apache.cordova.plugins.Device, served by no Maven
// registry): action "getDeviceInfo" answers uuid (ANDROID_ID), version, platform, model and manufacturer.
package org.apache.cordova.plugins;

import android.os.Build;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"getDeviceInfo".equals(action)) {
            return false;
        }
        JSONObject r = new JSONObject();
        r.put("uuid", Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        r.put("version", Build.VERSION.RELEASE);
        r.put("platform", "Android");
        r.put("model", Build.MODEL);
        r.put("manufacturer", Build.MANUFACTURER);
        callbackContext.success(r);
        return true;
    }
}
