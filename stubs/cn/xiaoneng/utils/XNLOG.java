package cn.xiaoneng.utils;

import android.util.Log;

/*
 * Stand-in for the Xiaoneng customer-service SDK's log helper (cn.xiaoneng.utils.XNLOG); the SDK
 * is not in the tree and no registry serves it. It writes to the Android log: a message alone, a
 * tag and a message, or a tag, a sub-tag and a message.
 */
public class XNLOG {

    private static final String TAG = "XNLOG";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String subTag, String msg) {
        Log.d(tag, subTag + ", " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String subTag, String msg) {
        Log.w(tag, subTag + ", " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String subTag, String msg) {
        Log.e(tag, subTag + ", " + msg);
    }
}
