package com.galdarix.uhome.uplus.page.trace.util;

import android.content.Context;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * 打点库日志类
 */
public class PageTraceLog {

    /**
     * Creates the logger when the page trace component starts, so its first lines are not lost.
     */
    public static void initialize(Context context) {
        logger();
    }

    public static Logger logger() {
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    private static Logger sLogger;
    private static final String LOGGER_NAME = "PageTrace";
}
