/*
 * Holds one shared SLF4J logger for the auth module. It is a LoggerFactory logger until
 * initialize() runs once and replaces it with one from UpLoggerManager.
 */
package com.galdarix.uhome.uplus.qqmusicauth.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QQMusicAuthLog {

    private static final String LOGGER_NAME = "QQMusicAuth(1.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first call swap the logger; any later call logs an error and
        // keeps the current one.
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
