/*
 * Holds one lazily created logger for the system plugin, tagged "[upsystemplugin]"; initialize
 * only forces that creation early.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upsystemplugin plugin.
 */
public class UpSystemLog {

    private static volatile Logger logger;

    public static Logger logger() {
        // Double-checked locking: the volatile field plus the second null check under the class
        // lock mean concurrent first callers create the logger once.
        if (logger == null) {
            synchronized (UpSystemLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upsystemplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
