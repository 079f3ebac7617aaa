/*
 * Holds one shared SLF4J logger for the plugin modules. It is created when the class loads, so
 * logger() never returns null; initialize() recreates it on the first call only and logs an error
 * on any later call.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public final class UpPluginLog {
    private static final String LOGGER_NAME = "UpPlugin(2.6.1)#";

    /**
     * Volatile so that threads calling logger() see a logger replaced by initialize().
     */
    private static volatile Logger logger;

    private static AtomicBoolean initialized = new AtomicBoolean();

    static {
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static synchronized void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            logger().error("Already initialized !");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
