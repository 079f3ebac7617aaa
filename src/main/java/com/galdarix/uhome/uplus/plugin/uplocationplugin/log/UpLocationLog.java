/*
 * Holds one static logger. It starts as an SLF4J logger from LoggerFactory, and the first
 * initialize call swaps it for one built by UpLoggerManager. Later calls log an error and keep the
 * current logger.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpLocationLog {
    //TAG
    private static final String LOGGER_NAME = "UpLocationPlugin(1.3.1)";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only one caller, even among concurrent ones, replace the logger.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
