/*
 * Holds one plugin-wide SLF4J logger created by the platform logger manager under the
 * "[UpBluetoothPlugin]" tag. initialize must run before logger() is used, since logger() returns
 * the field unchecked.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * log manager
 */
public class Log {

    private static volatile Logger logger;

    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static synchronized void initialize() {
        // compareAndSet makes every later initialize call a no-op, so the logger is created once.
        if (!isInitialized.compareAndSet(false, true)) {
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpBluetoothPlugin]");
    }

    public static Logger logger() {
        return logger;
    }

}
