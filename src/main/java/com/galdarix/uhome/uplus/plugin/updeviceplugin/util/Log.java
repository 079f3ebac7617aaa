/*
 * Lazily creates the plugin's single SLF4J logger through UpLoggerManager. logger() initializes on
 * first use, and initialize() is synchronized and guarded by a compare-and-set flag so the logger
 * is created once; a later explicit call only logs a warning.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static final String VERSION_NAME = "1.0.8";
    private static volatile Logger logger; // 不要从外部进行访问，需要先进行初始化。
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        // The volatile read lets callers skip the synchronized initializer once the logger exists.
        if (logger == null) {
            initialize();
        }

        return logger;
    }

    public static synchronized void initialize() {

        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }

        // Every message from this logger carries the plugin tag and version as its prefix.
        String prefix = "[UpDevicePlugin]" + VERSION_NAME;
        logger = UpLoggerManager.getInstance().createLogger(prefix);
    }
}
