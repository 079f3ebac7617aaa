/*
 * Holds the plugin's single tagged logger, created on first use under double-checked locking on
 * the class; initialize only forces that creation early.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upumengplugin plugin.
 */
public class UpUmengPluginLog {

    /**
     * volatile, so a thread that skips the lock never sees a half-built logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpUmengPluginLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upumengplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
