/*
 * Holds the step module's shared SLF4J logger, which is created when the class loads and created
 * again by the first initialize call.
 */
package com.galdarix.uhome.uplus.step;

import android.content.Context;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public final class UpStepLog {

    private static final String LOGGER_NAME = "UpStepLog(1.3.1)#";

    private static Logger logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context) {
        // A repeated initialize only logs an error and keeps the current logger.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
