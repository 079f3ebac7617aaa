/*
 * Holds one shared SLF4J logger named UpFamilyPlugin, created by initLog through UpLoggerManager.
 * logger() returns null until initLog has run.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class FamilyPluginLogger {

    private static final AtomicBoolean initialized = new AtomicBoolean();
    private static volatile Logger mLogger;
    private static final String LOGGER_NAME = "UpFamilyPlugin";

    public static synchronized void initLog() {
        // compareAndSet lets only the first call create the logger; later calls return at once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }

}
