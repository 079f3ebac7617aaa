/*
 * Keeps one static SLF4J logger for the VDN plugin. It starts as a LoggerFactory logger and is
 * swapped once for a logger from UpLoggerManager on the first initialize call. Later calls only
 * log an error and leave the logger as it is.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdnPluginLog {
    private static final String LOGGER_NAME = "UpVdn(2.5.10-SNAPSHOT)#";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first caller switch loggers, even when several threads call
        // at once.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! Already initialized !");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
