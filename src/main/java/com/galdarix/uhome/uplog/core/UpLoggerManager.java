/*
 * A lazily made singleton that owns the settings, caches named loggers and writes the shared daily
 * files. Loggers from createLogger write through sharedSink into writeShared. writeShared checks
 * the dir, consent, the write switch, the name filter and a per-second cap, then appends under
 * fileLock to the day's file. An ERROR with a throwable also leaves an exception marker. Loggers
 * from createFileLogger do not go through those checks and roll their own file. Uploads go through
 * the delegate: a failure leaves a pending marker for checkNeedToUploadLogFiles, and
 * checkExceptionForUpload consumes the exception marker.
 */
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

import org.slf4j.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the named loggers and keeps the shared log files: one file a day under
 * {@code <saveLogPath>/uplog}, written once the user agreed to the privacy terms and writing is
 * on, trimmed to the total size and handed to the upload delegate.
 */
public class UpLoggerManager {

    /**
     * Resolved under the settings' save path by getLogDir. It holds the day files and both marker
     * files.
     */
    static final String LOG_DIR = "uplog";
    private static final String LOG_SUFFIX = ".log";
    /** Marks files that still wait for an upload. */
    private static final String PENDING_UPLOAD = "upload.pending";
    /** Marks an error with a throwable logged since the last upload. */
    private static final String EXCEPTION_LOGGED = "exception.logged";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile UpLoggerManager instance;

    private final UpLogSettings settings = new UpLogSettings();
    /**
     * Keyed by name, so createLogger returns one logger per name. File loggers are not stored
     * here.
     */
    private final Map<String, UpLogger> loggers = new ConcurrentHashMap<>();
    /**
     * Guards the shared files, the cleanup and the rate counters. rateSecond and rateCount are
     * plain fields because they are only touched under this lock.
     */
    private final Object fileLock = new Object();
    private final UpLogger.Sink sharedSink = new UpLogger.Sink() {
        @Override
        public void write(UpLogger logger, UpLogLevel level, String message, Throwable t) {
            writeShared(logger.getName(), level, message, t);
        }
    };

    private volatile boolean privacyAgree;
    private volatile boolean consoleEnabled;
    private volatile boolean fullLogs;
    /**
     * Replaced whole by setLoggerNames and never changed in place, so writeShared reads one
     * consistent set.
     */
    private volatile Set<String> loggerNames = Collections.emptySet();
    private volatile UploadFileDelegate uploadDelegate;
    /**
     * Zero or below turns the per-second cap off.
     */
    private volatile int maxLogsPerSecond;
    /**
     * The epoch second that rateCount counts lines for.
     */
    private long rateSecond;
    private int rateCount;

    /**
     * Only makes sure the singleton exists.
     */
    public static void initialize() {
        getInstance();
    }

    public static UpLoggerManager getInstance() {
        if (instance == null) {
            synchronized (UpLoggerManager.class) {
                if (instance == null) {
                    instance = new UpLoggerManager();
                }
            }
        }
        return instance;
    }

    public Logger createLogger(String loggerName) {
        UpLogger logger = loggers.get(loggerName);
        if (logger == null) {
            logger = new UpLogger(loggerName, sharedSink);
            // putIfAbsent makes two racing callers end up with the same logger, and the losing new
            // one is dropped. The cast holds because the map is built as a ConcurrentHashMap.
            UpLogger previous = ((ConcurrentHashMap<String, UpLogger>) loggers).putIfAbsent(loggerName, logger);
            if (previous != null) {
                logger = previous;
            }
        }
        return logger;
    }

    /**
     * A logger with its own file in {@code folder}: when the file would pass {@code maxFileSize}
     * it is renamed to name.1 (name.1 to name.2 and so on), keeping {@code fileCount} files in all.
     */
    public Logger createFileLogger(String loggerName, String folder, String fileName, final long maxFileSize,
                                   final int fileCount, boolean append) {
        final File file = new File(folder, fileName);
        // Without append the old file is deleted once, when the logger is made; after that, lines
        // are always appended.
        if (!append) {
            file.delete();
        }
        return new UpLogger(loggerName, new UpLogger.Sink() {
            @Override
            public void write(UpLogger logger, UpLogLevel level, String message, Throwable t) {
                String line = format(System.currentTimeMillis(), logger.getName(), level, message, t, null);
                // Serializes this logger's writes on its File object; the shared fileLock is not
                // taken.
                synchronized (file) {
                    // Rolls before the write that would pass the limit, but never on an empty
                    // file, so one line longer than maxFileSize is still written. The line's char
                    // count stands in for its bytes. Example: 990 bytes on disk plus a 20-char
                    // line against a 1000-byte limit rolls first.
                    if (file.length() > 0 && file.length() + line.length() > maxFileSize) {
                        roll(file, fileCount);
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    appendLine(file, line);
                }
            }
        });
    }

    /**
     * Example with fileCount 3: name.2 is deleted, name.1 becomes name.2 and name becomes name.1,
     * so the next write starts a new name. With fileCount 2 only name.1 is kept. With 1 the file
     * is simply deleted.
     */
    static void roll(File file, int fileCount) {
        String path = file.getPath();
        new File(path + "." + (fileCount - 1)).delete();
        for (int i = fileCount - 2; i >= 1; i--) {
            new File(path + "." + i).renameTo(new File(path + "." + (i + 1)));
        }
        if (fileCount > 1) {
            file.renameTo(new File(path + ".1"));
        } else {
            file.delete();
        }
    }

    public UpLogSettings getUpLogSettings() {
        return settings;
    }

    public void setMaxLogsPerSecond(int maxLogsPerSecond) {
        this.maxLogsPerSecond = maxLogsPerSecond;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        this.privacyAgree = privacyAgree;
    }

    public boolean isConsoleEnabled() {
        // The debug setting forces the console on even after setConsoleEnabled(false).
        return consoleEnabled || settings.isOpenDebug();
    }

    public void setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
    }

    public void setFullLogs(boolean fullLogs) {
        this.fullLogs = fullLogs;
    }

    public boolean isFullLogs() {
        return fullLogs;
    }

    /** Names of the loggers written to file while full logs are off; empty lets all through. */
    public void setLoggerNames(Set<String> names) {
        // Copied, so later changes to the caller's set are not seen. Null becomes the empty set,
        // which lets every logger through.
        this.loggerNames = names == null ? Collections.<String>emptySet() : new HashSet<>(names);
    }

    public void setUploadFileDelegate(UploadFileDelegate delegate) {
        this.uploadDelegate = delegate;
    }

    public File getLogDir() {
        String path = settings.getSaveLogPath();
        // A null save path is how writes and uploads tell that the library is not set up.
        return path == null ? null : new File(path, LOG_DIR);
    }

    /** The shared log files, oldest first. */
    public List<File> getLogFiles() {
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles();
        List<File> logs = new ArrayList<>();
        if (files == null) {
            return logs;
        }
        // Files sort by path, so day files named yyyyMMdd.log come oldest first. The suffix check
        // then leaves out the marker files.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(LOG_SUFFIX)) {
                logs.add(file);
            }
        }
        return logs;
    }

    /** Deletes the oldest files until the rest fit in the total log size; today's file stays. */
    public void cleanHistoryLogCache() {
        synchronized (fileLock) {
            List<File> files = getLogFiles();
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            // Stops before the last, newest file, which stays even if it alone passes the limit.
            // Example: files of 8, 9 and 7 MB with a 20 MB limit total 24 MB, so the 8 MB file
            // goes and the total drops to 16 MB. A file that fails to delete keeps its size in the
            // total.
            for (int i = 0; i < files.size() - 1 && total > settings.getTotalLogSize(); i++) {
                File file = files.get(i);
                long length = file.length();
                if (file.delete()) {
                    total -= length;
                }
            }
        }
    }

    /** Uploads again the files of an upload that failed before. */
    public void checkNeedToUploadLogFiles() {
        File dir = getLogDir();
        // The marker stays until some later upload succeeds.
        if (dir != null && new File(dir, PENDING_UPLOAD).exists()) {
            uploadLogFiles(null);
        }
    }

    /** Uploads the files when an error with a throwable was logged since the last upload. */
    public void checkExceptionForUpload() {
        File dir = getLogDir();
        // delete returns true only if the marker existed, so the check and the clearing happen in
        // one step. Each marker triggers one upload, whatever its result.
        if (dir != null && new File(dir, EXCEPTION_LOGGED).delete()) {
            uploadLogFiles(null);
        }
    }

    /** Hands the shared log files to the upload delegate; a failure leaves them pending. */
    public void uploadLogFiles(final UpLoadCallback callback) {
        final File dir = getLogDir();
        UploadFileDelegate delegate = uploadDelegate;
        // Here the callback is told at once, on the caller's thread.
        if (dir == null || delegate == null) {
            if (callback != null) {
                callback.onResult(false, "log library not initialized");
            }
            return;
        }
        // The inner callback runs on whatever thread the delegate calls it from.
        delegate.uploadLogFile(getLogFiles(), new UpLoadCallback() {
            @Override
            public void onResult(boolean success, String message) {
                File pending = new File(dir, PENDING_UPLOAD);
                if (success) {
                    // Success clears the pending marker and failure creates it, so the marker
                    // always reflects the last result.
                    pending.delete();
                } else {
                    touch(pending);
                }
                if (callback != null) {
                    callback.onResult(success, message);
                }
            }
        });
    }

    private void writeShared(String loggerName, UpLogLevel level, String message, Throwable t) {
        File dir = getLogDir();
        // Any of these conditions drops the line without a trace.
        if (dir == null || !privacyAgree || !settings.isWriteLog()) {
            return;
        }
        Set<String> names = loggerNames;
        // Full logs or an empty name set let every logger through. Otherwise only the listed names
        // are written.
        if (!fullLogs && !names.isEmpty() && !names.contains(loggerName)) {
            return;
        }
        // One timestamp serves the rate window, the day file and the line's time, so all three
        // agree.
        long now = System.currentTimeMillis();
        synchronized (fileLock) {
            if (maxLogsPerSecond > 0) {
                // A fixed window per epoch second. With a cap of 100, the 101st line in one second
                // is dropped, and counting restarts at the next second.
                if (now / 1000 != rateSecond) {
                    rateSecond = now / 1000;
                    rateCount = 0;
                }
                if (++rateCount > maxLogsPerSecond) {
                    return;
                }
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // The day is taken in the default time zone, so the local midnight decides which file
            // a line goes to.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
            appendLine(new File(dir, day + LOG_SUFFIX), format(now, loggerName, level, message, t, settings.getUserId()));
            // Only ERROR with a throwable sets the marker; a WARN with a throwable does not.
            if (t != null && level == UpLogLevel.ERROR) {
                touch(new File(dir, EXCEPTION_LOGGED));
            }
        }
    }

    static String format(long time, String loggerName, UpLogLevel level, String message, Throwable t, String userId) {
        StringBuilder line = new StringBuilder();
        // Example line: time, level, thread name in brackets, optional id in angle brackets, then
        // the logger name, a colon and the message, with any stack trace on the lines after.
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append(level)
                .append(" [").append(Thread.currentThread().getName()).append("] ");
        if (userId != null) {
            line.append('<').append(userId).append("> ");
        }
        line.append(loggerName).append(": ").append(message).append('\n');
        if (t != null) {
            StringWriter stack = new StringWriter();
            t.printStackTrace(new PrintWriter(stack));
            line.append(stack);
        }
        return line.toString();
    }

    /**
     * Opens, appends to and closes the file for each line. Returns false on an IOException, and no
     * caller shown checks the result.
     */
    static boolean appendLine(File file, String line) {
        Writer writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * createNewFile leaves an existing marker untouched. Only the file's existence matters.
     */
    private static void touch(File file) {
        try {
            file.createNewFile();
        } catch (IOException ignored) {
            // the marker is only a hint for the next start
        }
    }
}
