/*
 * Lazily creates one shared logger tagged "[upgrowingiotrace]" by double-checked locking;
 * initialize only forces that creation to happen early.
 */
package com.galdarix.uhome.uplus.upgrowingiotrace;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upgrowingiotrace plugin.
 */
public class GrowingIOLog {

    /**
     * volatile, so the unlocked first check sees a fully built logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (GrowingIOLog.class) {
                // The second check is needed because another thread may have created the logger
                // while this one waited for the lock.
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upgrowingiotrace]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
