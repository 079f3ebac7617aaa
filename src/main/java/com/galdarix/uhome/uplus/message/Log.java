/*
 * Lazily creates one slf4j logger named "UpMessage" through the UpLoggerInjection manager and
 * returns that same instance on every later call.
 */
package com.galdarix.uhome.uplus.message;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

public final class Log {

    private static final String LOGGER_NAME = "UpMessage";

    private static Logger sLogger;

    public static Logger logger() {
        // The null check and the assignment sit under one lock, so callers that race on the first
        // call still share a single logger.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }
}
