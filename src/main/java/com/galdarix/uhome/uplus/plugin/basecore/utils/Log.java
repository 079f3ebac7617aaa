/*
 * Hands out one shared logger for the plugin framework, created on first use under a class lock.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the plugin framework.
 */
public class Log {

    private static volatile Logger logger;

    public static Logger logger() {
        // Rechecked under the lock so two racing first callers create one logger; volatile makes
        // it visible to other threads.
        if (logger == null) {
            synchronized (Log.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[UpPluginBaseCore]");
                }
            }
        }
        return logger;
    }
}
