/*
 * Keeps the library's settings in volatile fields with plain getters and setters. The manager and
 * the loggers read them on each line written, so a change applies to the next line. The debug flag
 * picks the default logger level and forces the console on. The write switch and the save path
 * gate the shared files, the total size bounds what cleanup keeps, and the user id is stamped on
 * each shared line.
 */
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;

/**
 * Settings of the log library: whether lines go to files and where, how much may be kept, and
 * what an upload is filed under.
 */
public class UpLogSettings {

    /** Kept when nothing sets a size: 20 MB. */
    private static final long DEFAULT_TOTAL_LOG_SIZE = 20L * 1024 * 1024;

    /**
     * When true, loggers with no level of their own write DEBUG and above instead of INFO, and the
     * console is on whatever setConsoleEnabled says.
     */
    private volatile boolean isOpenDebug;
    private volatile boolean writeLog;
    private volatile String versionName;
    /**
     * While this is null, getLogDir is null: shared lines are dropped and an upload fails at once.
     */
    private volatile String saveLogPath;
    private volatile UpLogEnvDef logEnv = UpLogEnvDef.SC;
    private volatile UpLogPlatDef logPlatform = UpLogPlatDef.ZHIJIA;
    /**
     * Read only by cleanHistoryLogCache, and never checked for zero or below. Such a value deletes
     * every file but the newest.
     */
    private volatile long totalLogSize = DEFAULT_TOTAL_LOG_SIZE;
    /**
     * Null leaves the angle-bracketed id out of shared lines. File loggers never add it.
     */
    private volatile String userId;

    public boolean isOpenDebug() {
        return isOpenDebug;
    }

    public void setIsOpenDebug(boolean isOpenDebug) {
        this.isOpenDebug = isOpenDebug;
    }

    public boolean isWriteLog() {
        return writeLog;
    }

    public void enableWriteLog(boolean enable) {
        this.writeLog = enable;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSaveLogPath() {
        return saveLogPath;
    }

    public void setSaveLogPath(String saveLogPath) {
        this.saveLogPath = saveLogPath;
    }

    public UpLogEnvDef getLogEnv() {
        return logEnv;
    }

    public void setLogEnv(UpLogEnvDef logEnv) {
        this.logEnv = logEnv;
    }

    public UpLogPlatDef getLogPlatform() {
        return logPlatform;
    }

    public void setLogPlatform(UpLogPlatDef logPlatform) {
        this.logPlatform = logPlatform;
    }

    public long getTotalLogSize() {
        return totalLogSize;
    }

    public void setTotalLogSize(long totalLogSize) {
        this.totalLogSize = totalLogSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
