package utils;

import android.util.Log;

/*
 * Stand-in for the small logging helper "utils.mLogUtils" that the vendored fensatra Bluetooth
 * data conversions import; the helper itself is not in the tree. It writes to the Android log.
 */
public class mLogUtils {

    private static final String TAG = "mLogUtils";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogW(String msg) {
        Log.w(TAG, msg);
    }
}
