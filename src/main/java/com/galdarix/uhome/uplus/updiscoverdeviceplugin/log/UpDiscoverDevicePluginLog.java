/*
 * Holds one process-wide SLF4J logger for the plugin. It starts as a plain LoggerFactory logger
 * and is swapped once for a logger made by UpLoggerManager when initialize() runs.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志模块。
 */

public class UpDiscoverDevicePluginLog {

    //日志名称
    private static final String LOGGER_NAME = "UpDiscoverDevicePlugin";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME); // 初始化

    private static AtomicBoolean initialized = new AtomicBoolean(); //标记 UpLog 是否被初始化过

    /**
     * 初始化 UpLog，每个子库需要在移动单元实现里手动初始化 UpLog，以生成专有名称的logger。
     */
    public static void initialize() {
        // compareAndSet lets only the first call replace the logger, even across threads; later
        // calls log an error and return, keeping the logger that is already set.
        if(!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * 获取 logger
     * @return
     */
    public static Logger logger() {
        return logger;
    }
}
