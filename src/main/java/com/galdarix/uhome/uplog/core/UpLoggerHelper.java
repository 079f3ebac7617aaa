package com.galdarix.uhome.uplog.core;

import org.slf4j.Logger;

/**
 * Level changes on loggers made by the log library.
 */
public class UpLoggerHelper {

    /** Sets the level of a logger made by the library; other loggers are left as they are. */
    public static void setLevelToLoggerApi(Logger logger, UpLogLevel level) {
        if (logger instanceof UpLogger) {
            ((UpLogger) logger).setLevel(level);
        }
    }
}
