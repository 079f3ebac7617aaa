/*
 * Holds one shared slf4j Logger named "LogicEnginePlugin", created once by initLog; logger()
 * returns null until initLog has run.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 日志打印工具类
 */
public class LEPluginLogger {

    private static final String LOGGER_NAME = "LogicEnginePlugin";

    private static volatile Logger mLogger;

    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static synchronized void initLog() {
        // compareAndSet makes any repeated call return without creating a second logger.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }

}
