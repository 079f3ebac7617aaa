/*
 * Gathers the platform services the network-config code reaches through one shared object: the app
 * Context through PackAppContext, package queries, the location-mode setting, the system
 * WifiManager, and the permission, Bluetooth adapter and AP connector providers. Callers take the
 * shared instance from getInstance(). The permission and Bluetooth getters build their
 * implementation on first use and return that same one afterwards, while the AP connector is
 * rebuilt on every call.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.BluetoothAdapterProvider;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.BluetoothAdapterProviderImpl;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.PermissionProvider;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.PermissionProviderImpl;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Security;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.APConnector;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.APConnectorProvider;

public class NetworkConfigDelegate {
    private static NetworkConfigDelegate networkConfigDelegate;
    private AppContextDelegate   packAppContext;
    private PermissionProvider   permissionProvider;
    private BluetoothAdapterProvider bluetoothAdapterProvider;
    private APConnectorProvider apConnectorProvider;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static NetworkConfigDelegate getInstance() {
        if (networkConfigDelegate == null) {
            networkConfigDelegate = new NetworkConfigDelegate();
        }
        return networkConfigDelegate;
    }

    public NetworkConfigDelegate() {
        this.packAppContext = new PackAppContext();
    }

    /**
     * Counts the activities that can handle the intent under MATCH_DEFAULT_ONLY; a result of zero
     * means no activity would resolve it.
     */
    public int queryIntentActivities(Context context, Intent intent) {
        PackageManager packageManager =  context.getPackageManager();
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
    }

    /**
     * Reads the system location mode; if the setting is not found it prints the stack trace and
     * returns LOCATION_MODE_OFF, so callers treat a missing value as location off.
     */
    public int getLocationMode() {
        try {
            return Settings.Secure.getInt(getAppContext().getContext().getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public WifiManager getSysWifiManager(){
        // Asks the application Context behind the delegate's Context for the Wi-Fi system service
        // and casts it to WifiManager.
        return (WifiManager) getAppContext().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public AppContextDelegate getAppContext() {
        return packAppContext;
    }

    public PermissionProvider getPermissionProvider() {
        if (permissionProvider == null) {
            permissionProvider = new PermissionProviderImpl();
        }
        return permissionProvider;
    }

    public BluetoothAdapterProvider getBluetoothAdapterProvider() {
        if (bluetoothAdapterProvider == null) {
            bluetoothAdapterProvider = new BluetoothAdapterProviderImpl();
        }
        return bluetoothAdapterProvider;
    }

    /**
     * Builds a new APConnector from the current Context and the given router name, password,
     * device IP and security on every call, replacing any connector stored earlier.
     */
    public APConnectorProvider getAPConnectorProvider(String routerName, String routerPassword, String deviceIP, Security security) {
        apConnectorProvider = new APConnector(getAppContext().getContext(), routerName, routerPassword, deviceIP, security);
        return apConnectorProvider;
    }
}
