package com.galdarix.library.common.logger;

/**
 * Log write Worker, receives callback for each Log write event
 */
public interface ILogWorker {

    /**
     * Levels are distinct powers of two, but loggers compare them numerically, so a higher value
     * means more severe.
     */
    int LEVEL_DEBUG = 1, LEVEL_INFO = 2, LEVEL_WARNING = 4, LEVEL_ERROR = 8, LEVEL_NONE = 16;

    /**
     * write log
     *
     * @param level  log level
     * @param flag label
     * @param log    log content
     * @param arg   reserve parameters
     */
    void log(int level, String flag, String log, Object... arg);

}
