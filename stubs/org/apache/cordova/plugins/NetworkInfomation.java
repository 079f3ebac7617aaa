// Stand-in for the network-information Cordova plugin (org.apache.cordova.plugins.NetworkInfomation, served by no
// Maven registry): action "getConnectionInfo" answers the active connection as none, wifi, ethernet or cellular.
package org.apache.cordova.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class NetworkInfomation extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"getConnectionInfo".equals(action)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) cordova.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String type;
        if (info == null || !info.isConnected()) type = "none";
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) type = "wifi";
        else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) type = "ethernet";
        else type = "cellular";
        callbackContext.success(type);
        return true;
    }
}
