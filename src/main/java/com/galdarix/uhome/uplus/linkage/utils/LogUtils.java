/*
 * Filters and routes the linkage module's log output: each d/i/w/e call first compares the shared
 * static level against its own threshold, then appends the caller's file and line to the message
 * and hands the result to a _lancet helper. The helper asks LogSysTool.isNeedOriginPrint whether
 * to write through android.util.Log or to the UpHookLogger as "[tag]message". The level is one
 * static field for the whole process, so setLogLevel affects every caller at once.
 */
package com.galdarix.uhome.uplus.linkage.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class LogUtils {

    /**
     * Ordered thresholds: a call prints only when the current level is at or below the call's own
     * value, so a higher setting silences more, and NONE sits above ERROR so it silences
     * everything.
     */
    public interface LogLevel {
        //日志打印等级
        int VERBOSE = 1;
        int DEBUG = 2;
        int INFO = 3;
        int WARN = 4;
        int ERROR = 5;
        int NONE = 6;//不打印日志
    }

    /**
     * No range check: any int is stored, and any value of 6 or more suppresses all output just as
     * NONE does.
     */
    public static void setLogLevel(int level) {
        LogUtils.logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    //默认日志打印等级
    private static int logLevel = LogLevel.DEBUG;

    /**
     * Used whenever a caller passes a null or empty tag, and by the one-argument overloads.
     */
    public static final String defaultTag = "linkage-core";

    public static void d(String tag, String msg) {
        // Example: with the level set to INFO (3), 3 > 2 returns here, so debug text is dropped
        // before the stack is captured for formatting.
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TextUtils.isEmpty(tag) ? defaultTag : tag, getMsgFormat(msg));
    }

    public static void d(String msg) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(defaultTag, getMsgFormat(msg));
    }

    public static void i(String tag, String msg) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TextUtils.isEmpty(tag) ? defaultTag : tag, getMsgFormat(msg));
    }

    public static void i(String tag, String msg, boolean method) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TextUtils.isEmpty(tag) ? defaultTag : tag, getMsgFormat(msg));
    }

    public static void i(String msg) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(defaultTag, getMsgFormat(msg));
    }

    public static void w(String tag, String msg) {
        if (logLevel > LogLevel.WARN) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TextUtils.isEmpty(tag) ? defaultTag : tag, getMsgFormat(msg));
    }

    public static void w(String msg) {
        if (logLevel > LogLevel.WARN) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(defaultTag, getMsgFormat(msg));
    }

    public static void e(String tag, String msg) {
        // Only a level of NONE or higher passes this test, so errors print under every named level
        // from VERBOSE to ERROR.
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TextUtils.isEmpty(tag) ? defaultTag : tag, getMsgFormat(msg));
    }

    public static void e(String msg) {
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(defaultTag, getMsgFormat(msg));
    }

    //获取文件名、方法名、所在行数
    private static String getMsgFormat(String msg) {
        // Index 4 is read as the frame of the code that called d/i/w/e, one level above the public
        // method and getMsgFormat; reaching getMsgFormat from a different depth, such as through
        // another wrapper, would report some other file and line.
        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
        String className = stackTraceElement[4].getClassName();
        String methodName = stackTraceElement[4].getMethodName();
        String methodName1 = " (" + stackTraceElement[4].getFileName() + ":" + stackTraceElement[4].getLineNumber() + ")";
        return msg + methodName1;
    }

    /**
     * The Proxy and TargetClass annotations name android.util.Log's e, w, i and d as the calls
     * these methods stand in for; the public methods above call them directly.
     */
    private static final class _lancet {

        private _lancet() {}

        //ERROR
        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            // When LogSysTool asks for native printing, the android.util.Log result is returned;
            // otherwise the tag is folded into the text as "[tag]msg" and 0 is returned, since the
            // hook logger yields no count.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
                return 0;
            }
        }

        //WARN
        @Proxy("w")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.w(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
                return 0;
            }
        }


        //INFO
        @Proxy("i")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.i(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
                return 0;
            }
        }

        //DEBUG
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }

    }
}
