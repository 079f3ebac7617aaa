/*
 * Holds one lazily created logger for the trace plugin, tagged "[uptrace]"; initialize only makes
 * sure it exists before first use.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the uptrace plugin.
 */
public class TracePluginLogger {

    private static volatile Logger logger;

    public static Logger logger() {
        // The volatile field and the second check inside the lock keep concurrent first calls from
        // creating two loggers.
        if (logger == null) {
            synchronized (TracePluginLogger.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[uptrace]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
