/*
 * Supplies the plugin's single static logger. It starts as a plain SLF4J logger and is replaced by
 * one from UpLoggerManager once initialize() runs.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志
 */

public class UpQMPluginLog {

    private static final String LOGGER_NAME = "UpQMPlugin(1.0)#";

    private static org.slf4j.Logger logger;

    private static AtomicBoolean initialized = new AtomicBoolean();

    static {
        // Set at class load so logger() returns a usable logger even before initialize().
        logger = LoggerFactory.getLogger(LOGGER_NAME);
    }

    public static void initialize(){

        // Only the first call swaps the logger; later calls log an error and keep the current one.
        if (!initialized.compareAndSet(false, true)) {
            UpQMPluginLog.logger().error("already initialize!");
            return ;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
