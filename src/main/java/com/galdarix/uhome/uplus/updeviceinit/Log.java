/*
 * Supplies one shared slf4j logger for this package, created on first use from the logging manager
 * under a fixed name.
 */
package com.galdarix.uhome.uplus.updeviceinit;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * 日志类
 */
public class Log {

    public static Logger logger() {
        // Locking on the constant name string means the lazy creation happens only once across
        // threads.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    private static Logger sLogger;
    private static final String LOGGER_NAME = "UPDeviceInitKitLog";
}
