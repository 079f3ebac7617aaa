// Stand-in for the native-storage Cordova plugin (org.apache.cordova.plugins.NativeStorage, served by no Maven
// registry): keeps the page's values in the app's SharedPreferences file "NativeStorage".
// Actions: setItem/putString(key, value), getItem/getString(key), remove(key), keys, clear.
package org.apache.cordova.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeStorage extends CordovaPlugin {

    private SharedPreferences prefs() {
        return cordova.getActivity().getSharedPreferences("NativeStorage", Context.MODE_PRIVATE);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "setItem":
            case "putString":
                prefs().edit().putString(args.getString(0), args.getString(1)).apply();
                callbackContext.success(args.getString(1));
                return true;
            case "getItem":
            case "getString":
                String value = prefs().getString(args.getString(0), null);
                if (value == null) callbackContext.error(2); else callbackContext.success(value);
                return true;
            case "remove":
                prefs().edit().remove(args.getString(0)).apply();
                callbackContext.success();
                return true;
            case "keys":
                callbackContext.success(new JSONArray(prefs().getAll().keySet()));
                return true;
            case "clear":
                prefs().edit().clear().apply();
                callbackContext.success();
                return true;
            // The native-storage plugin also has typed actions such as putInt and putBoolean. This
            // stub returns false for them, so only strings can be stored.
            default:
                return false;
        }
    }
}
