/*
 * Holds the plugin's shared logger: it starts as an SLF4J logger, and the first initialize swaps
 * it for one from UpLoggerManager. A second initialize only logs an error and keeps the current
 * logger.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpWifiPluginLog {
    private static final String LOGGER_NAME = "UpWifiPlugin(1.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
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
