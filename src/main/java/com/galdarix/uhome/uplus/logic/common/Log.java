/*
 * Holds one process-wide slf4j Logger created by UpLoggerManager under a fixed name. initialize
 * must run before logger() or error(), which read the field directly and otherwise return or
 * dereference null; later initialize calls only log a note.
 */
package com.galdarix.uhome.uplus.logic.common;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public final class Log {

    private static final String LOGGER_NAME = "LogicEngine(2.1.14)#";

    private static Logger sLogger;

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize() {
        initialize(true);
    }

    public static void initialize(boolean daemonScheduledExecutorService) {
        if (initialized.get()) {
            logger().info("Already initialized !");
            return;
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        initialized.set(true);
    }

    public static Logger logger() {
        return sLogger;
    }

    public static void error(Throwable throwable) {
        error(null, throwable);
    }

    /**
     * A blank message logs the throwable's own message; otherwise both are joined, as in "load
     * failed, throwable = timeout".
     */
    public static void error(String message, Throwable throwable) {
        if (CommonHelper.isBlank(message)) {
            sLogger.error(throwable.getMessage(), throwable);
        } else {
            sLogger.error(message + ", throwable = " + throwable.getMessage(), throwable);
        }
    }
}
