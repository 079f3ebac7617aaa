package com.example.bluetoothsdk.utils;

import android.util.Log;

/**
 * Log helper of the older Bluetooth SDK: tag and message to the Android log.
 */
public class mLogUtils {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
