/*
 * Creates one SLF4J logger for the plugin through UpLoggerManager, lazily, on first use. Any later
 * initialize call only emits a debug line saying the logger already exists.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Usdkplugin 日志封装.
 */
public class UsdkPluginLog {

    private static volatile Logger logger;

    /**
     * Makes sure the logger is built only once. Together with the synchronized initialize, it
     * stops concurrent first calls from creating two loggers.
     */
    private static AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);


    public static synchronized void initialize() {
        if (IS_INITIALIZED.compareAndSet(false, true)) {
            logger = UpLoggerManager.getInstance().createLogger("[UsdkPluginLog]");
        } else {
            UsdkPluginLogLancet.logDebug("[UsdkPluginLog]", "UsdkPluginLog log already init!");
        }
    }

    public static Logger logger() {
        // The volatile read skips the lock once the logger exists.
        if (logger == null) {
            initialize();
        }
        return logger;
    }

}
