/*
 * Holds one process-wide slf4j Logger tagged "[FabricEnginePlugin]", created by initialize. The
 * nested hook receives android.util.Log.d calls. It prints them through the platform when
 * LogSysTool asks for the origin output, and otherwise forwards them to LogSysTool's hook logger.
 */
package com.galdarix.uhome.fabricengineplugin.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class Log {

    private static final AtomicBoolean IS_INITIALIZED = new AtomicBoolean(false);

    private static volatile Logger logger;

    private Log() {

    }

    public static synchronized void initialize() {
        // compareAndSet flips the flag only on the first call. Later calls log a notice and keep
        // the existing logger.
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("[FabricEnginePlugin]", "UpLogger already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[FabricEnginePlugin]");
    }

    /**
     * Returns null until initialize has run.
     */
    public static Logger logger() {
        return logger;
    }

    // Calls the platform logger directly, bypassing the hook
    static int originalDebug(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    private static final class _lancet {

        private _lancet() {
        }

        // Stands in for android.util.Log.d
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.originalDebug(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            }
            // Returns zero when the message went to the hook logger instead of the platform.
            return 0;
        }
    }
}
