/*
 * Hands out the module's logger: an SLF4J logger at first, replaced after initialize by one
 * created through UpLoggerManager under the same name.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志模块.
 */

public final class UpdevicePluginImplLog {

    private static final String LOGGER_NAME = "UpdevicePluginImplLog()#";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // Only the first call sets up the logger manager; any repeat just logs a warning through
        // the current logger.
        if (!initialized.compareAndSet(false, true)) {
            logger().warn("Already initialized !");
            return;
        }
        UpLoggerManager.initialize();
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
