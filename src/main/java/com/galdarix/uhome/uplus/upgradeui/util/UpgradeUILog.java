/*
 * Hands out one shared logger named "UpUpgradeUI", created on the first call and reused after
 * that.
 */
package com.galdarix.uhome.uplus.upgradeui.util;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * 升级界面日志类
 */
public class UpgradeUILog {

    public static Logger logger() {
        // Every read and write of sLogger happens under this lock, which is what makes the plain
        // static field visible across threads.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    private static Logger sLogger;
    private static final String LOGGER_NAME = "UpUpgradeUI";
}
