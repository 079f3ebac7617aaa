package com.galvizo.square.utils;

import android.util.Log;

/*
 * Stand-in for the log helper of the galvizo "square" conversion SDK, whose core is not in the
 * tree and which no registry serves: it writes to the Android log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
