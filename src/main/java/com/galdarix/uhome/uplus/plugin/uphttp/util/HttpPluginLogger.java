/*
 * Hands out one shared logger tagged "[uphttp]", created on first use behind a double-checked
 * lock. initLog only forces that creation early, so later calls skip the lock.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the uphttp plugin.
 */
public class HttpPluginLogger {

    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (HttpPluginLogger.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[uphttp]");
                }
            }
        }
        return logger;
    }

    public static void initLog() {
        logger();
    }
}
