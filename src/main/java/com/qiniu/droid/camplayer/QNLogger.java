/*
 * Static logging facade that cannot be instantiated. It forwards each message to every registered
 * QNLogHandler, and each handler's isLoggable decides whether that handler keeps a given level and
 * tag. With no handlers registered, messages go nowhere.
 */
package com.qiniu.droid.camplayer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class QNLogger {
    /**ASSERT等级*/
    public static final int ASSERT = 7;
    /**DEBUG等级*/
    public static final int DEBUG = 3;
    /**ERROR等级*/
    public static final int ERROR = 6;
    /**INFO等级*/
    public static final int INFO = 4;
    /**VERBOSE等级*/
    public static final int VERBOSE = 2;
    /**WARN等级*/
    public static final int WARN = 5;
    /**
     * Copy-on-write, so handlers can be added or cleared while log iterates on another thread
     * without a ConcurrentModificationException. Each loop walks a snapshot.
     */
    private static final List<QNLogHandler> mLogHandlers = new CopyOnWriteArrayList<>();

    private QNLogger() {
    }

    /**
     * 添加日志存储回调
     * @param handler 日志存储回调类
     */
    public static void addLogHandler(QNLogHandler handler) {
        mLogHandlers.add(handler);
    }

    /**
     * 清除日志存储类
     */
    public static void clearLogHandlers() {
        mLogHandlers.clear();
    }

    public static void d(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(6, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(4, tag, msg, null);
    }

    /**
     * The priority is a level constant given as a literal. For example, d passes 3 (DEBUG) and e
     * passes 6 (ERROR).
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        for (QNLogHandler handler : mLogHandlers) {
            if (handler.isLoggable(priority, tag)) {
                handler.log(priority, tag, msg, tr);
            }
        }
    }

    public static void v(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(5, tag, msg, null);
    }
}
