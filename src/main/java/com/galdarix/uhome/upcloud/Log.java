/*
 * Chooses the module's logger at each call, so code that logs before UpCloud starts gets the
 * fallback and later calls move to UpCloudLog without caching.
 */
package com.galdarix.uhome.upcloud;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UpCloud模块的日志入口：UpCloud初始化后使用UpCloudLog的logger，之前使用同名的备用logger。
 */
public class Log {
    private static final Logger FALLBACK = LoggerFactory.getLogger("UpCloud");

    private Log() {
    }

    public static Logger logger() {
        // The fallback is used both before initialization and when UpCloudLog gives a null logger.
        Logger logger = UpCloudLog.isInitialized() ? UpCloudLog.logger() : null;
        return logger != null ? logger : FALLBACK;
    }

    public static boolean isDebug() {
        return UpCloudLog.isDebug();
    }
}
