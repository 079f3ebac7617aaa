/*
 * Static debug and error logging helpers that prefix each message with the current thread and pass
 * it to LoggerLogHook, which either prints through android.util.Log or forwards it to the uplog
 * hook logger. A lazily created singleton holds the flag that gates e and d. info ignores that
 * flag, and the Throwable overload renders stack traces into a string and logs them at debug level
 * under this class's tag.
 */
package com.galdarix.uhome.uplus.linkage.device_find.logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 操作日志对象
 */
public class Logger {
    private static final String TAG = "Logger";

    /**
     * Checked by e and d before logging; info and d(Throwable) never read it.
     */
    private boolean mLoggerDebug = true;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static class LoggerHolder {
        public static final Logger INSTANCE = new Logger();

        private LoggerHolder() {
        }
    }

    private static Logger getInstance(){
        return LoggerHolder.INSTANCE;
    }

    private Logger() {
    }

    public static void e(String tag,String message) {
        // INSTANCE is assigned during class initialization, so the null check always passes and
        // only the flag decides.
        if (getInstance() != null && getInstance().mLoggerDebug) {
            LoggerLogHook.error(tag, Thread.currentThread() + " ------> " + message);
        }
    }

    public static void d(String tag, String message) {
        if (getInstance() != null && getInstance().mLoggerDebug) {
            LoggerLogHook.debug(tag, Thread.currentThread() + " ------> " + message);
        }
    }
    public static void d(Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("----------------------异常信息输出-------------------------------------\n");
        try (Writer writer = new StringWriter(); PrintWriter printWriter = new PrintWriter(writer)) {
            t.printStackTrace(printWriter);
            // Walks the cause chain, appending each cause's trace to the same writer after the
            // top-level one.
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            String result = writer.toString();
            sb.append("\n").append(result).append("\n");
            sb.append("-----------------------------------------------------------");
            LoggerLogHook.debug(TAG, sb.toString());
        } catch (IOException ioException) {
            Logger.d(ioException);
        }
    }

    /**
     * Unlike d, this is not gated by mLoggerDebug, and it always logs at debug level.
     */
    public static void info(String tag, String message) {
        LoggerLogHook.debug("" + tag, Thread.currentThread() + "---->" + message);
    }
}
