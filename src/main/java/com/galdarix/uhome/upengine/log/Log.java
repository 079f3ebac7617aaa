/*
 * Static logging facade. Until initialize receives an enabled config, d and e write to Android
 * logcat; after that they go to log4j loggers named by tag, which Configurator sets up from the
 * config. The config sits in a volatile field that each call reads once, so a concurrent
 * initialize switches the output without locking. Config is an abstract value type with a
 * generated builder whose defaults come from builder(Context).
 */
package com.galdarix.uhome.upengine.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 基于log4j的日志。initialize()按配置设置根级别和日志文件；未启用时只写logcat。
 */
public class Log {
    private static volatile Config config;

    private Log() {
    }

    /**
     * The config is stored even when disabled, which turns log4j routing off again. Configurator
     * runs only for an enabled config. A null config is stored first and then throws on isEnable.
     */
    public static void initialize(Config config) {
        Log.config = config;
        if (config.isEnable()) {
            new Configurator().configure(config);
        }
    }

    private static boolean useLog4j() {
        // Local copy, so the null check and isEnable read the same config.
        Config current = config;
        return current != null && current.isEnable();
    }

    public static void d(String tag, String message) {
        if (useLog4j()) {
            Logger.getLogger(tag).debug(message);
        } else {
            // String.valueOf turns a null message into the text null before it reaches logcat.
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (useLog4j()) {
            Logger.getLogger(tag).error(message);
        } else {
            android.util.Log.e(tag, String.valueOf(message));
        }
    }

    /**
     * 日志配置，由builder(Context)得到带默认值的Builder。
     */
    public abstract static class Config {
        public abstract boolean isEnable();

        public abstract boolean isDebugApp();

        public abstract Level getRootLevel();

        public abstract boolean isEnableLogFile();

        public abstract String getLogFileFolder();

        public abstract String getLogFileName();

        public abstract int getLogFileCount();

        public abstract long getLogFileSize();

        public abstract String getLogFilePattern();

        public abstract boolean isLogFileImmediateFlush();

        /**
         * 默认：启用；可调试应用为DEBUG级别，否则INFO；写日志文件到应用的files/log/app.log，
         * 保留5个、每个1MB。
         */
        public static Builder builder(Context context) {
            // Bit test on the application flags: true only for a debuggable build.
            boolean debugApp = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // Example: a debuggable app gets DEBUG and a release build gets INFO. Files go under
            // getFilesDir()/log, each up to 1024 * 1024 = 1048576 bytes, with five kept. Callers
            // may override any value on the returned builder before calling build.
            return new AutoValue_Log_Config.Builder()
                    .enable(true)
                    .debugApp(debugApp)
                    .rootLevel(debugApp ? Level.DEBUG : Level.INFO)
                    .enableLogFile(true)
                    .logFileFolder(context.getFilesDir().getAbsolutePath() + "/log")
                    .logFileName("app.log")
                    .logFileCount(5)
                    .logFileSize(1024 * 1024)
                    .logFilePattern("%d - [%p::%c::%C] - %m%n")
                    .logFileImmediateFlush(true);
        }

        /**
         * Implemented by the generated AutoValue_Log_Config.Builder. Every property needs a value
         * before build, as builder(Context) provides; AutoValue's build fails if one is missing.
         */
        public abstract static class Builder {
            public abstract Builder enable(boolean enable);

            public abstract Builder debugApp(boolean debugApp);

            public abstract Builder rootLevel(Level rootLevel);

            public abstract Builder enableLogFile(boolean enableLogFile);

            public abstract Builder logFileFolder(String logFileFolder);

            public abstract Builder logFileName(String logFileName);

            public abstract Builder logFileCount(int logFileCount);

            public abstract Builder logFileSize(long logFileSize);

            public abstract Builder logFilePattern(String logFilePattern);

            public abstract Builder logFileImmediateFlush(boolean logFileImmediateFlush);

            public abstract Config build();
        }
    }
}
