/*
 * Holds one SLF4J logger named "[UplusBase]". logger() creates it on the first call by
 * double-checked locking. The volatile field lets later calls read it without taking the lock.
 */
package com.galdarix.uhome.uplus.base;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志对象，首次使用时才创建logger
 */
public class Log {

    private static final String LOGGER_NAME = "[UplusBase]";

    private static volatile Logger logger;

    private Log() {
    }

    public static Logger logger() {
        if (logger == null) {
            synchronized (LOGGER_NAME) {
                if (logger == null) {
                    logger = LoggerFactory.getLogger(LOGGER_NAME);
                }
            }
        }
        return logger;
    }
}
