/*
 * Gives the base library one slf4j logger named UpBase, created through UpLoggerManager on first
 * use and reused afterwards.
 */
package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * The logger of the base library.
 */
public class Log {

    private static final String LOGGER_NAME = "UpBase";
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return logger;
    }
}
