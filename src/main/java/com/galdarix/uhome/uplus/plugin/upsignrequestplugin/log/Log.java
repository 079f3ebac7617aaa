/*
 * Hands out one slf4j logger tagged with the plugin's name, built on first use with double-checked
 * locking.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upsignrequestplugin plugin.
 */
public class Log {

    /**
     * volatile, so a thread that skips the lock still sees a fully built logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (Log.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upsignrequestplugin]");
                }
            }
        }
        return logger;
    }

    /**
     * Only forces the logger to be built ahead of the first log call.
     */
    public static void initialize() {
        logger();
    }
}
