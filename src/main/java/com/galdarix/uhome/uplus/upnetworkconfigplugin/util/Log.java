/*
 * Keeps one shared slf4j logger tagged "[NetworkConfig]", created by the first initialize call.
 * Later calls only write an Android debug line, and logger() returns null until initialize has
 * run.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static volatile Logger logger;

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    public static synchronized void initialize() {
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            android.util.Log.d("[NetworkConfig]", "UpComponent log already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[NetworkConfig]");
    }

    public static Logger logger() {
        return logger;
    }
}
