/*
 * The class can't be instantiated; logger() is its only entry point and returns the same logger to
 * every caller once it is set.
 */
package com.galdarix.uhome.uplus.imageobserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 截屏分享的日志对象，首次使用时才创建logger
 */
public class UpScreenShotShareLog {

    private static final String LOGGER_NAME = "[ScreenShotShare]";

    private static volatile Logger logger;

    private UpScreenShotShareLog() {
    }

    public static Logger logger() {
        if (logger == null) {
            // The second check inside the lock stops two threads that both saw null from each
            // making a logger.
            synchronized (LOGGER_NAME) {
                if (logger == null) {
                    logger = LoggerFactory.getLogger(LOGGER_NAME);
                }
            }
        }
        return logger;
    }
}
