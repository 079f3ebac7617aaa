/*
 * Holds one shared SLF4J logger for the storage plugin, created by initLog; logger() returns null
 * until initLog has run.
 */
package com.galdarix.uhome.uplus.plugin.usdk.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpStoragePluginLogger {

    private static final String LOGGER_NAME = "UpStoragePlugin";
    private static final AtomicBoolean initialized = new AtomicBoolean();
    private static volatile Logger mLogger;

    public static synchronized void initLog() {
        // Only the first call creates the logger, and later calls return at once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }
}
