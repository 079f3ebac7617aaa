package com.galdarix.uhome.uplus.log;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用日志：initialize时配置log4j文件输出，之后按tag输出日志
 */
public class Log {

    private static final String LOGGER_NAME = "[Uplus]";

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    private static volatile Logger logger;

    private Log() {
    }

    /**
     * Only the first call configures the log4j file output; later calls return at once.
     */
    public static void initialize(Context context) {
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        ConfigureLog4j.configure();
        logger = LoggerFactory.getLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        if (logger == null) {
            synchronized (LOGGER_NAME) {
                if (logger == null) {
                    logger = LoggerFactory.getLogger(LOGGER_NAME);
                }
            }
        }
        return logger;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
