/*
 * Keeps one shared logger for the video view plugin. It starts as a plain SLF4J logger and is
 * replaced by one from UpLoggerManager with the same name when initialize() runs.
 */
package com.galdarix.uhome.uplus.flutter.plugin.videoview;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoviewLog {

    private static final String LOGGER_NAME = "[VideoviewPlugin-Android]#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {

        // compareAndSet lets only the first call replace the logger; any later call keeps the
        // current logger and logs an error.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! FlutterPlugLog Already initialized !");
        } else {
            logger = UpLoggerManager.getInstance()
                .createLogger(LOGGER_NAME);
        }
    }

    public static Logger logger() {
        return logger;
    }
}
