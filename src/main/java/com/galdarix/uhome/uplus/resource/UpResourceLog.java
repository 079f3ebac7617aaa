/*
 * Holds one shared logger for the resource module, replaced once initialize() gets one from the
 * log component.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源模块日志入口。initialize 之前使用普通 slf4j 日志, 之后使用日志组件创建的日志。
 */
public class UpResourceLog {
    private static final String LOGGER_NAME = "UpResource";
    /**
     * Volatile, so a logger swapped in by initialize is seen by every thread calling logger().
     */
    private static volatile Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private UpResourceLog() {
    }

    public static void initialize() {
        Logger created = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        // A null from the log component keeps the slf4j fallback logger.
        if (created != null) {
            logger = created;
        }
    }

    public static Logger logger() {
        return logger;
    }
}
