// Stand-in for the native-settings Cordova plugin (org.apache.cordova.plugins.NativeSettings, served by no Maven
// registry): action "open" with a settings name (wifi, bluetooth, location, application_details, ...) opens that
// system settings page; an unknown name opens the main settings.
package org.apache.cordova.plugins;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeSettings extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"open".equals(action)) {
            return false;
        }
        String name = args.optString(0, "settings");
        Intent intent;
        // The native-settings plugin accepts many more settings names. This stub maps only these
        // six and sends every other name to the main settings page.
        switch (name) {
            case "wifi": intent = new Intent(Settings.ACTION_WIFI_SETTINGS); break;
            case "bluetooth": intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS); break;
            case "location": intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); break;
            case "wireless": intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS); break;
            case "notification_id": intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, cordova.getActivity().getPackageName()); break;
            case "application_details": intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + cordova.getActivity().getPackageName())); break;
            default: intent = new Intent(Settings.ACTION_SETTINGS); break;
        }
        try {
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        } catch (RuntimeException e) {
            callbackContext.error(e.getMessage());
        }
        return true;
    }
}
