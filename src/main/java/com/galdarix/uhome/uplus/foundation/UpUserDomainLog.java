/*
 * Creates the "UpUserDomain" logger lazily on the first logger() call through UpLoggerInjection's
 * manager. The lock on the name constant makes concurrent first calls create only one logger.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * 用户领域日志类
 */
public class UpUserDomainLog {

    public static Logger logger() {
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    private static Logger sLogger;
    private static final String LOGGER_NAME = "UpUserDomain";
}
