package com.galdarix.uhome.updevice;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic logging for device_api.
 */
public final class UpDeviceLog {

    private static final String LOGGER_NAME = "UpDevice(6.2.16)#";

    /**
     * Until initialize() runs, output goes through the plain SLF4J factory logger.
     */
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // Repeated calls keep the first UpLoggerManager logger and only log a notice.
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
