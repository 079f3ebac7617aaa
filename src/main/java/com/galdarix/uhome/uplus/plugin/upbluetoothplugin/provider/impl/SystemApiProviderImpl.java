/*
 * Answers platform questions for the Bluetooth plugin: whether the device has BLE hardware, the
 * adapter's power state, the running SDK level and the app's declared permissions. Each method is
 * a single stateless call straight through to Android APIs.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.SystemApiProvider;

/**
 * 系统能力调用实现，手机定义的api和手机自己带的
 */
public class SystemApiProviderImpl implements SystemApiProvider {
    /**
     * 目前是否支持ble蓝牙
     */
    @Override
    public boolean isBleSupported(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 获取本地蓝牙开关状态
     */
    @Override
    public int getBleState(final BluetoothAdapter bluetoothAdapter) {
        return bluetoothAdapter.getState();
    }

    /**
     * 获取手机的API
     */
    @Override
    public int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public PackageInfo getPermissionPackageInfo(final Context context) throws PackageManager.NameNotFoundException {
        // GET_PERMISSIONS is the flag that fills requestedPermissions in the result. The
        // application context supplies both the package manager and the package name, and
        // NameNotFoundException reaches the caller unchanged.
        return context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
    }
}
