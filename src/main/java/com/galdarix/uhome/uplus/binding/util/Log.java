package com.galdarix.uhome.uplus.binding.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 日志对象
 */
public class Log {

    private static volatile Logger logger;

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    /**
     * Only the first call creates the logger. logger() returns null until initialize has run.
     */
    public static synchronized void initialize() {
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            android.util.Log.d("[Binding]", "UpComponent log already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[Binding]");
    }

    public static Logger logger() {
        return logger;
    }

}
