/*
 * Holds one shared SLF4J logger for the infrared plugin, created by the first initialize call;
 * logger() returns null until then.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    private static volatile Logger logger;

    public static synchronized void initialize() {
        // The compare-and-set makes every later call return without creating a second logger.
        if (!isInitialized.compareAndSet(false, true)) {
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger( "[InfraredPlugin]");
    }

    public static Logger logger() {
        return logger;
    }

}
