/*
 * Holds the plugin's single tagged logger, created on first use under double-checked locking on
 * the class; initialize only forces that creation early.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upunionpayplugin plugin.
 */
public class UpUnionPayPluginLog {

    /**
     * volatile, so a thread reading outside the lock never sees a partly constructed logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpUnionPayPluginLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upunionpayplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
