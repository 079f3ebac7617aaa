/*
 * Keeps a shared SLF4J logger for device code, which the first initialize call replaces with one
 * from UpLoggerManager. It also offers a level setter and thin trace, info, warn and error
 * wrappers. The wrappers read the static field at call time, so anything logged before initialize
 * goes to the plain SLF4J logger.
 */
package com.galdarix.uhome.updevice;

import android.content.Context;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLoggerHelper;
import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic logging for device_api.
 */
public final class UpDeviceLog {

    private static final String LOGGER_NAME = "UpDevice(6.2.16)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // A repeat call only logs a notice; the logger is created once.
        if (!initialized.compareAndSet(false, true)) {
            logger().info("Already initialized !");

            return;
        }

        UpLoggerManager.initialize();

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Form the older device center (device.UpDeviceCenter) calls; the context is not needed.
     */
    public static void initialize(Context context) {
        initialize();
    }

    /**
     * Sets the logger's level, numbered as android.util.Log's (2 VERBOSE ... 6 ERROR).
     */
    public static void setLevel(int level) {
        UpLogLevel logLevel;
        // Example: 3 maps to DEBUG and 4 to INFO; any value of 2 or less becomes TRACE, and any
        // value above 5, such as 7, becomes ERROR.
        if (level <= 2) {
            logLevel = UpLogLevel.TRACE;
        } else if (level == 3) {
            logLevel = UpLogLevel.DEBUG;
        } else if (level == 4) {
            logLevel = UpLogLevel.INFO;
        } else if (level == 5) {
            logLevel = UpLogLevel.WARN;
        } else {
            logLevel = UpLogLevel.ERROR;
        }
        UpLoggerHelper.setLevelToLoggerApi(logger, logLevel);
    }

    public static Logger logger() {
        return logger;
    }

    public static void verbose(String msg) {
        // Verbose messages go to SLF4J's trace level.
        logger.trace(msg);
    }

    public static void verbose(String msg, Throwable t) {
        logger.trace(msg, t);
    }

    public static void info(String msg) {
        logger.info(msg);
    }

    public static void warn(String msg) {
        logger.warn(msg);
    }

    public static void error(String msg) {
        logger.error(msg);
    }

    public static void error(String msg, Throwable t) {
        logger.error(msg, t);
    }
}
