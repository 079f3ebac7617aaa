/*
 * Implements an SLF4J logger for the library. Each trace, debug, info, warn and error overload
 * formats its arguments with MessageFormatter, then passes the text and any throwable to log. log
 * drops lines below the effective level, prints to android.util.Log when the manager's console
 * switch is on, and then hands the line to the sink. The level is worked out on every call, so a
 * logger without its own level follows the debug setting as it changes. Markers are ignored by the
 * base class.
 */
package com.galdarix.uhome.uplog.core;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * A named logger of the log library: lines at or above its level go to the console when that is
 * on, and to its log file (its own one, or the manager's shared one).
 */
public class UpLogger extends MarkerIgnoringBase {

    /** Where the lines of a logger are written; null for none. */
    interface Sink {
        /**
         * Called after the level check, on the caller's thread. The sinks made by the manager do
         * their own locking.
         */
        void write(UpLogger logger, UpLogLevel level, String message, Throwable t);
    }

    /**
     * Null means the logger only ever prints to the console.
     */
    private final Sink sink;
    /**
     * Volatile, so a level set on one thread is seen by lines logged on another.
     */
    private volatile UpLogLevel level;

    /**
     * name is the base class field; it serves as the Android log tag and as the name in each file
     * line.
     */
    UpLogger(String name, Sink sink) {
        this.name = name;
        this.sink = sink;
    }

    /** The level set for this logger; null follows the debug setting (DEBUG, else INFO). */
    public void setLevel(UpLogLevel level) {
        this.level = level;
    }

    public UpLogLevel getLevel() {
        if (level != null) {
            return level;
        }
        // Read live from the settings, so switching debug on lowers every logger that has no level
        // from INFO to DEBUG at once.
        return UpLoggerManager.getInstance().getUpLogSettings().isOpenDebug() ? UpLogLevel.DEBUG : UpLogLevel.INFO;
    }

    private boolean isEnabled(UpLogLevel wanted) {
        // Compares enum order. With level INFO, WARN (3) against INFO (2) passes, and DEBUG (1)
        // fails.
        return wanted.compareTo(getLevel()) >= 0;
    }

    private void log(UpLogLevel wanted, String message, Throwable t) {
        if (!isEnabled(wanted)) {
            return;
        }
        // Console and sink are checked on their own, so a line may reach both, either or neither.
        if (UpLoggerManager.getInstance().isConsoleEnabled()) {
            print(wanted, message, t);
        }
        if (sink != null) {
            // The shared sink can still drop the line: no consent, writing off, the name filter or
            // the rate cap.
            sink.write(this, wanted, message, t);
        }
    }

    private void print(UpLogLevel wanted, String message, Throwable t) {
        switch (wanted) {
            case TRACE:
                Log.v(name, message, t);
                break;
            case DEBUG:
                Log.d(name, message, t);
                break;
            case INFO:
                Log.i(name, message, t);
                break;
            case WARN:
                Log.w(name, message, t);
                break;
            // Reached only by ERROR, the one level left, which goes to Log.e.
            default:
                Log.e(name, message, t);
                break;
        }
    }

    @Override
    public boolean isTraceEnabled() {
        return isEnabled(UpLogLevel.TRACE);
    }

    @Override
    public void trace(String msg) {
        log(UpLogLevel.TRACE, msg, null);
    }

    @Override
    public void trace(String format, Object arg) {
        // MessageFormatter fills the {} placeholders. A trailing Throwable argument comes back
        // from getThrowable and is logged as the stack trace.
        FormattingTuple tuple = MessageFormatter.format(format, arg);
        log(UpLogLevel.TRACE, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
        log(UpLogLevel.TRACE, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void trace(String format, Object... arguments) {
        // The varargs form goes through arrayFormat, which works the same way, with the throwable
        // taken from the last argument.
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(UpLogLevel.TRACE, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void trace(String msg, Throwable t) {
        // The throwable is passed as it is, without formatting.
        log(UpLogLevel.TRACE, msg, t);
    }
    @Override
    public boolean isDebugEnabled() {
        return isEnabled(UpLogLevel.DEBUG);
    }

    @Override
    public void debug(String msg) {
        log(UpLogLevel.DEBUG, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        FormattingTuple tuple = MessageFormatter.format(format, arg);
        log(UpLogLevel.DEBUG, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
        log(UpLogLevel.DEBUG, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void debug(String format, Object... arguments) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(UpLogLevel.DEBUG, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(UpLogLevel.DEBUG, msg, t);
    }
    @Override
    public boolean isInfoEnabled() {
        return isEnabled(UpLogLevel.INFO);
    }

    @Override
    public void info(String msg) {
        log(UpLogLevel.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        FormattingTuple tuple = MessageFormatter.format(format, arg);
        log(UpLogLevel.INFO, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
        log(UpLogLevel.INFO, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void info(String format, Object... arguments) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(UpLogLevel.INFO, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void info(String msg, Throwable t) {
        log(UpLogLevel.INFO, msg, t);
    }
    @Override
    public boolean isWarnEnabled() {
        return isEnabled(UpLogLevel.WARN);
    }

    @Override
    public void warn(String msg) {
        log(UpLogLevel.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        FormattingTuple tuple = MessageFormatter.format(format, arg);
        log(UpLogLevel.WARN, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
        log(UpLogLevel.WARN, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void warn(String format, Object... arguments) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(UpLogLevel.WARN, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(UpLogLevel.WARN, msg, t);
    }
    @Override
    public boolean isErrorEnabled() {
        return isEnabled(UpLogLevel.ERROR);
    }

    @Override
    public void error(String msg) {
        log(UpLogLevel.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        FormattingTuple tuple = MessageFormatter.format(format, arg);
        log(UpLogLevel.ERROR, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
        log(UpLogLevel.ERROR, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void error(String format, Object... arguments) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(UpLogLevel.ERROR, tuple.getMessage(), tuple.getThrowable());
    }

    @Override
    public void error(String msg, Throwable t) {
        log(UpLogLevel.ERROR, msg, t);
    }
}
