// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: the
// static log front of the mesh code. Levels 1..5 are verbose..error; a line is written when logging
// is switched on and its level is at least GLOBAL_LOG_LEVEL.
package com.realsil.sdk.core.logger;

import android.util.Log;

public final class ZLogger {

    public static int GLOBAL_LOG_LEVEL = 1;

    private static String tag = "ZLogger";

    private static boolean enabled = true;

    private ZLogger() {
    }

    public static void initialize(String logTag, boolean logEnabled) {
        if (logTag != null) {
            tag = logTag;
        }
        enabled = logEnabled;
    }

    public static void v(String msg) {
        write(1, msg);
    }

    public static void d(String msg) {
        write(2, msg);
    }

    public static void i(String msg) {
        write(3, msg);
    }

    public static void w(String msg) {
        write(4, msg);
    }

    private static void write(int level, String msg) {
        if (!enabled || level < GLOBAL_LOG_LEVEL) {
            return;
        }
        Log.println(level + 1, tag, msg == null ? "null" : msg);
    }
}
