package com.fensatra.bluetooth.sdk.utils;

import android.util.Log;

/**
 * Debug log of the Bluetooth SDK.
 */
public class LogUtils {

    private static final String TAG = "BluetoothSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
