/*
 * Keeps a single module logger tagged [BindConfig], which the first initialize call creates. Later
 * calls print a note and return, and logger() returns null until initialize has run.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 功能描述：日志管理类
 */
public class Log {

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    private static volatile Logger logger;

    /**
     * 日志模块初始化
     */
    public static synchronized void initialize() {
        // compareAndSet lets only the first caller create the logger.
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            LogLancetProxy.d("[BindConfig]", "UpComponent log already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[BindConfig]");
    }

    /**
     * 获取日志实例
     * @return 日志实例
     */
    public static Logger logger() {
        return logger;
    }
}
