/*
 * Lazily creates one shared slf4j logger named UPInitKitLog through UpLoggerInjection. The lock on
 * the name constant ensures concurrent first calls create it only once.
 */
package com.galdarix.uhome.uplus.baseInit;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

public final class Log {

    private static final String LOGGER_NAME = "UPInitKitLog";

    private static Logger sLogger;

    public static Logger logger() {
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }
}
