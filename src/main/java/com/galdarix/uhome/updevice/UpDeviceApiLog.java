/*
 * Holds the logger for interface-level device calls. It starts as a plain SLF4J logger, and the
 * first initialize call replaces it with one created by UpLoggerManager; later initialize calls do
 * nothing.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UpDevice 接口级日志
 */
public final class UpDeviceApiLog {

    private static final String LOGGER_NAME = "UpDeviceApi#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        UpLoggerManager.initialize();

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
