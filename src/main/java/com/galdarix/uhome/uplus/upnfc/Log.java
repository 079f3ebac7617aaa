/*
 * Lazily creates one slf4j logger tagged "[UpNfc]" on the first logger() call; because the method
 * is synchronized, concurrent first callers all get the created logger.
 */
package com.galdarix.uhome.uplus.upnfc;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static Logger logger;
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static synchronized Logger logger() {
        if (isInitialized.compareAndSet(false, true)) {
            logger = UpLoggerManager.getInstance().createLogger("[UpNfc]");
        }
        return logger;
    }

}
