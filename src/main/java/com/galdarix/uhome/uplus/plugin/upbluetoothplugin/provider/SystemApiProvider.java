/*
 * Declares system queries: the SDK build version, BLE support, the adapter's BLE state, and
 * package info that may throw NameNotFoundException.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public interface SystemApiProvider {

    int getBuildVersion();

    boolean isBleSupported(Context context);

    int getBleState(BluetoothAdapter adapter);

    PackageInfo getPermissionPackageInfo(Context context) throws PackageManager.NameNotFoundException;
}
