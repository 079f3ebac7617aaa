package com.galdarix.uhome.uplog.hook;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Decides for the woven android.util.Log calls whether a line goes to the platform log as it was
 * written, or to the log library through {@link UpHookLogger}.
 */
public class LogSysTool {

    /**
     * The platform log prints the line when the console log is on (debug builds, or the debug
     * switch), and always for a line without text; otherwise it goes to the log library's file.
     */
    public static boolean isNeedOriginPrint(String tag, String msg) {
        if (msg == null) {
            return true;
        }
        return UpLoggerManager.getInstance().isConsoleEnabled();
    }

    /**
     * The logger that takes the lines of the woven android.util.Log calls.
     */
    public static class UpHookLogger {
        private static final String LOGGER_NAME = "UpHookLog";
        private static volatile Logger logger;

        public static Logger logger() {
            if (logger == null) {
                synchronized (UpHookLogger.class) {
                    if (logger == null) {
                        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
                    }
                }
            }
            return logger;
        }
    }
}
