/*
 * Listens for broadcasts for a soft-AP search and clears that search's devices whenever no
 * location provider is enabled.
 */
package com.galdarix.uhome.search.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

public class WifiScanReceiver extends BroadcastReceiver {
    private final SoftApSearch searchManager;

    public WifiScanReceiver(SoftApSearch searchManager) {
        this.searchManager = searchManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The check looks at location providers, not the Wi-Fi radio; the intent action is only
        // logged.
        boolean wifiEnable = isLocationEnabled(context);

        // Location services off: clear found devices
        if(!wifiEnable) {
            searchManager.clearDevices();
        }
        uSDKLogger.d("softAp search WifiScanReceiver onReceive action = %s, enabled = %s", action, wifiEnable);
    }

    /**
     * Uses the SDK runtime context, so it can be called outside onReceive; true means GPS or
     * network location is enabled.
     */
    public boolean isWifiEnabled() {
        return isLocationEnabled(SDKRuntime.getInstance().getContext());
    }

    private boolean isLocationEnabled(Context context){
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
