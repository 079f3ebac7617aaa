/*
 * Creates the storage plugin's logger once, on first use, and hands that same instance to every
 * caller.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upstorageplugin plugin.
 */
public class UpStoragePluginLogger {

    private static volatile Logger logger;

    public static Logger logger() {
        // This is double-checked locking: volatile lets other threads see the assigned logger
        // without taking the lock.
        if (logger == null) {
            synchronized (UpStoragePluginLogger.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upstorageplugin]");
                }
            }
        }
        return logger;
    }

    /**
     * Lets start-up create the logger before the first log call.
     */
    public static void initLog() {
        logger();
    }
}
