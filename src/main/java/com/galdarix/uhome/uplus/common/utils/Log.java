/*
 * The compare-and-set lets initialize create the logger only on its first call; logger() returns
 * null until then, so callers must call initialize before logging.
 */
package com.galdarix.uhome.uplus.common.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * The security module's logger; logger() is null until initialize has run.
 */
public class Log {

    /**
     * Volatile so that logger() on any thread sees the value written by initialize.
     */
    private static volatile Logger logger;

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    public static synchronized void initialize() {
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpSecurity]");
    }

    public static Logger logger() {
        return logger;
    }
}
