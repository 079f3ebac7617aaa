/*
 * Holds the library's single SLF4J logger, created once by initialize through UpLoggerManager and
 * read by the rest of the package through logger(). It is null before initialize runs, and
 * setDebug switches its level between DEBUG and INFO.
 */
package com.galdarix.uhome.upcloud;

import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLoggerHelper;
import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpCloudLog {

    private static final String LOGGER_NAME = "UpCloud";
    private static boolean isDebug  = false;
    private static Logger sLogger;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static void initialize() {
        // compareAndSet lets only one call succeed; every later call throws.
        if (!initialized.compareAndSet(false, true)) {
            throw new IllegalStateException("ERROR! Logger has been initialized !");
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    static boolean isInitialized() {
        return initialized.get();
    }

    public static boolean isDebug() {
        return isDebug;
    }
    public  static void setDebug(boolean isDebug) {
        UpCloudLog.isDebug = isDebug;
        UpLogLevel logLevel = isDebug ? UpLogLevel.DEBUG : UpLogLevel.INFO;
        // Applied to the current logger, so it needs initialize to have run first.
        UpLoggerHelper.setLevelToLoggerApi(sLogger, logLevel);
    }

    public static Logger logger() {
        return sLogger;
    }

    public static void error(Throwable e) {
        error(null, e);
    }
    public static void error(String s, Throwable e) {
        // error(Throwable) passes a null message, which counts as empty, so only the throwable's
        // message is logged.
        if (TextUtils.isEmpty(s)) {
            sLogger.error(e.getMessage(), e);
        } else {
            sLogger.error(s + ", throwable = " + e.getMessage(), e);
        }
    }

}
