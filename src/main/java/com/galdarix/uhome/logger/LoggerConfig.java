/*
 * Stores the server-driven logging switch as an int in SharedPreferences through SPUtils, and
 * reports whether it equals SWITCH_OPEN.
 */
package com.galdarix.uhome.logger;

import android.content.Context;

public class LoggerConfig {
    private final static String SWITCH_STATUS = "switchStatus";
    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_CLOSE = 0;
    public static final int MAX_CACHE_LOGGER_SIZE = 1;

    public static void saveSwitchStatus(Context context, int status) {
        SPUtils.put(context, SWITCH_STATUS, status);
    }

    public static boolean isLoggerOpen(Context context) {
        boolean result;
        // The default is 0, so logging counts as closed until a value of 1 has been saved.
        int status = (int) SPUtils.get(context, SWITCH_STATUS, 0);
        result = status == SWITCH_OPEN;
        return result;
    }

}
