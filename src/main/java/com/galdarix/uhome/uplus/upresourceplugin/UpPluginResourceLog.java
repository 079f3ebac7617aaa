/*
 * Lazily creates one shared logger tagged "[upresourceplugin]" by double-checked locking;
 * initialize only forces that creation to happen early.
 */
package com.galdarix.uhome.uplus.upresourceplugin;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upresourceplugin plugin.
 */
public class UpPluginResourceLog {

    /**
     * volatile, so the unlocked first check sees a fully built logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpPluginResourceLog.class) {
                // The second check is needed because another thread may have created the logger
                // while this one waited for the lock.
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upresourceplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
