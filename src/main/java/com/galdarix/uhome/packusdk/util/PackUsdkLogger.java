/*
 * Lazily creates one shared slf4j logger for this package under a fixed name. A lock ensures that
 * concurrent first calls create it only once.
 */
package com.galdarix.uhome.packusdk.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public class PackUsdkLogger {

    private static final String LOGGER_NAME = "PackUsdk(1.2.5)";

    private static Logger logger;

    public static Logger logger() {
        synchronized (LOGGER_NAME) {
            if (logger == null) {
                logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
            }

            return logger;
        }
    }
}
