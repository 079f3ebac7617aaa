/*
 * Holds the Flutter base plugin's logger. logger() returns an SLF4J logger from LoggerFactory
 * until initialize runs. The first call to initialize swaps in a logger made by UpLoggerManager
 * under the same name, and later calls only log an error.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasePluginLog {

    private static final String LOGGER_NAME = "FlutterBasePlugin";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! BasePluginLog Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
