/*
 * Collects settings through chained setters, then in build asks UpLoggerManager for a logger. It
 * returns a file logger only when saving is on and a folder is set, otherwise a plain logger by
 * name. Unset values fall back to defaults: the name UpLogger, a file name of the logger name plus
 * .log, 1 MiB per file, one file, and appending.
 */
package com.galdarix.uhome.uplog;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Builds a logger that writes to its own rolling file instead of the shared log files.
 */
public class UpLoggerBuilder {

    private String loggerName;
    private boolean isSaveToFile;
    private String saveFolder;
    private String fileName;
    /**
     * Size in bytes; 1024 * 1024 is 1 MiB.
     */
    private long maxFileSize = 1024 * 1024;
    private int fileCount = 1;
    private boolean isAppend = true;

    public UpLoggerBuilder setLoggerName(String loggerName) {
        this.loggerName = loggerName;
        return this;
    }

    public UpLoggerBuilder setIsSaveToFile(boolean isSaveToFile) {
        this.isSaveToFile = isSaveToFile;
        return this;
    }

    public UpLoggerBuilder setSaveFolder(String saveFolder) {
        this.saveFolder = saveFolder;
        return this;
    }

    public UpLoggerBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UpLoggerBuilder setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public UpLoggerBuilder setFileCount(int fileCount) {
        this.fileCount = fileCount;
        return this;
    }

    public UpLoggerBuilder setIsAppend(boolean isAppend) {
        this.isAppend = isAppend;
        return this;
    }

    public Logger build() {
        String name = loggerName == null ? "UpLogger" : loggerName;
        // Without a folder the file settings are ignored even if saving was requested, and a plain
        // logger is returned instead of an error.
        if (!isSaveToFile || saveFolder == null) {
            return UpLoggerManager.getInstance().createLogger(name);
        }
        // Example: a logger named net with no file name writes to net.log inside the save folder.
        return UpLoggerManager.getInstance().createFileLogger(name, saveFolder,
                fileName == null ? name + ".log" : fileName, maxFileSize, fileCount, isAppend);
    }
}
