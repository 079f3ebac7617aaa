/*
 * Holds one shared SLF4J logger for the compatible device API. It starts as a plain LoggerFactory
 * logger, and the first initialize call replaces it with one created through UpLoggerManager.
 * Later calls only log that setup already happened.
 */
package com.galdarix.uhome.updevice.device.compat;

import android.content.Context;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 只用于记录兼容设备 API 的日志。
 */
@SuppressWarnings("WeakerAccess")
public final class UpCompatDeviceLog {

    private final static String LOGGER_NAME = "UpCompatDevice(API2.x)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context) {
        // compareAndSet lets exactly one caller run the setup, even when calls arrive
        // concurrently.
        if (!initialized.compareAndSet(false, true)) {
            logger().info("Already initialized !");
            return;
        }

        UpLoggerManager.initialize();

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
