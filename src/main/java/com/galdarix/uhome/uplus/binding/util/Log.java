/*
 * Holds the module's shared slf4j logger, which initialize creates once with the "[Binding]" tag;
 * logger() returns null until initialize has run. The nested _lancet class redirects
 * android.util.Log.d calls, either printing them to the platform log or sending them to
 * LogSysTool's hook logger with the tag in brackets.
 */
package com.galdarix.uhome.uplus.binding.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 日志对象
 */
public class Log {

    private static volatile Logger logger;

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    public static synchronized void initialize() {
        // compareAndSet lets only the first call create the logger; later calls just log a note
        // and return.
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            android.util.Log.d("[Binding]", "UpComponent log already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[Binding]");
    }

    public static Logger logger() {
        return logger;
    }

    private static final class _lancet {

        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return android.util.Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                // When the hook logger takes the message, 0 is returned instead of the platform's
                // byte count.
                return 0;
            }
        }
    }
}
