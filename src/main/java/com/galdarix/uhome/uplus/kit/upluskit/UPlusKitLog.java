/*
 * Creates one shared UPlusKit logger on the first call and returns that same logger afterwards.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * UPlusKit 日志类
 */
public class UPlusKitLog {

    public static Logger logger() {
        // Locking on the constant name means concurrent first calls create only one logger.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    private static Logger sLogger;
    private static final String LOGGER_NAME = "UPlusKit";
}
