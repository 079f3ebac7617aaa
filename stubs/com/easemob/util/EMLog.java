package com.easemob.util;

import android.util.Log;

/*
 * Stand-in for the Easemob IM 2.x SDK's logger, which no registry serves: writes to the platform
 * log.
 */
public class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
