/*
 * Sets up one process-wide slf4j logger named "[UpHybrid]" and hands it out through logger(),
 * which returns null until initialize has run. A compare-and-set flag lets only the first
 * initialize build the logger. File output goes to the app's external cache folder, and is turned
 * off when that folder is unavailable.
 */
package com.galdarix.uhome.uphybrid.util;

import android.content.Context;

import com.galdarix.uhome.uplog.UpLoggerBuilder;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 日志处理新的封装。
 */
public class UpHybridLog {

    /**
     * 是否初始化过
     */
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * 日志句柄，使用slf4j作为日志门面
     */
    private static volatile Logger logger;

    /**
     * 初始化日志
     *
     * @param context 需要android Context
     */
    public static synchronized void initialize(Context context) {
        // Later calls log through the logger the first call built and return without rebuilding
        // it.
        if (!isInitialized.compareAndSet(false, true)) {
            logger().error("UpHybridLog.initialize() : Already initialized !");
            return;
        }
        UpLoggerBuilder builder = new UpLoggerBuilder();
        builder.setLoggerName("[UpHybrid]");

        //创建日志路径
        File cacheDir = context.getExternalCacheDir();
        if (null == cacheDir) {
            builder.setIsSaveToFile(false);
            logger = builder.build();
            // Logged after build(), so the message goes through the newly built logger.
            logger().error("UpHybridLog.initialize() : context.getExternalCacheDir() returns null, so setIsLogFileEnable(false)");
        } else {
            // Passes 2 * 1024 * 1024 = 2,097,152 bytes as the per-file size and 10 as the file
            // count, appending to an existing file.
            builder.setIsSaveToFile(true).setSaveFolder(cacheDir.getAbsolutePath())
                    .setFileName("UpHybrid.log")
                    .setMaxFileSize(2 * 1024 * 1024)
                    .setFileCount(10)
                    .setIsAppend(true);
            logger = builder.build();
        }
    }

    public static Logger logger() {
        return logger;
    }
}
