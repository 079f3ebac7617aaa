/*
 * Wraps java.util.logging loggers by name and caches one UaiLog per name. The first wrapper
 * created holds the root logger and every later one is parented to it, so records from all of them
 * reach the root's handlers. startLogFile attaches a single rotating FileHandler with a
 * timestamped text format to that root, and static flags let this happen only once. The message
 * methods map e/w/d/i onto SEVERE/WARNING/INFO and fill arguments with String.format.
 */
package com.galdarix.ai.uaikit.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * @Description: 日志
 */

public class UaiLog {

    private Logger logger;
    private static final String TAG = "UaiLog";

    /**
     * Name-to-wrapper cache; getLogger reads and fills it only under its own lock.
     */
    private static HashMap<String, UaiLog> _loggerDic = new HashMap<String, UaiLog>();
    private static java.util.logging.Logger _rootLogger;
    
    /**
     * Once this flag or fh is set, later startLogFile calls return true without adding another
     * handler.
     */
    private static volatile boolean _logFileSet = false;
    /**
     * When false, startLogFile turns it back on only if /sdcard/uailog exists.
     */
    public static volatile boolean _saveFile = true;
    private static volatile FileHandler fh = null;

    private UaiLog(Logger sysLogger) {
        logger = sysLogger;
        // The first logger built becomes the shared root; later ones get it as parent, so their
        // records also reach the root's handlers, including the file handler.
        if (_rootLogger == null)
            _rootLogger = logger;
        else {
            sysLogger.setParent(_rootLogger);
        }
    }

    public static UaiLog getLogger(String name) {
        if (name == null)
            return null;

        name.trim().length();
        synchronized (_loggerDic) {
            // Creates at most one wrapper per exact name, so repeated calls return the same
            // instance.
            if (!_loggerDic.containsKey(name)) {
                _loggerDic.put(name, new UaiLog(Logger.getLogger(name)));
            }
            return _loggerDic.get(name);
        }
    }
    
    public synchronized boolean startLogFile(String path) throws IOException {
        // Defaults: rotate after 2,000,000 bytes per file, across 5 files.
        return startLogFile(path, 2000000, 5);
    }

    public synchronized boolean startLogFile(String path, int limit,
                                             int count) throws IOException {

        if (path == null || path.isEmpty()){
            return false;
        }

        // If _saveFile is still false after this, the method returns true below without creating a
        // file.
        if(!_saveFile){
            _saveFile = new File("/sdcard/uailog").exists();
        }

        synchronized (UaiLog.class) {
            // The check and set run under the class lock so concurrent calls on different
            // instances attach only one handler; the synchronized method itself locks only this
            // instance.
            if((fh != null || _logFileSet || !_saveFile)){
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "重复初始化: _logFileSetted: "+_logFileSet);
                return true;
            }

            // Returns false when no UaiLog has been built yet, since there is no root to attach
            // to.
            if (_rootLogger == null)
                return false;

            _logFileSet = true;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "set _logFileSetted "+" to true ");

        File myFilePath = new File(path);
        // Only the parent directory is created here; FileHandler creates the file itself.
        if (!myFilePath.exists()) {
            String dir = myFilePath.getParent();
            File parent = new File(dir);
            if (!parent.exists()) {
                boolean dirResult = parent.mkdirs();
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "Mkdir result " + dirResult);
            }
        }

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "set log path: "+path);

        // With append set to false, each run starts fresh files; with a count above 1 and no %g in
        // the path, FileHandler appends a generation number such as ".0".
        fh = new FileHandler(path, limit, count, false);

        setLogFileFormatter(fh);
        _rootLogger.addHandler(fh);
        
        return _logFileSet;
    }

    /**
     * Null or unknown levels fall through to ALL; "D" maps to INFO, the same threshold i uses.
     */
    public void setLogLevel(String level) {
        if ("E".equalsIgnoreCase(level)) {
            logger.setLevel(Level.SEVERE);
        } else if ("W".equalsIgnoreCase(level)) {
            logger.setLevel(Level.WARNING);
        } else if ("D".equalsIgnoreCase(level)) {
            logger.setLevel(Level.INFO);
        } else if ("OFF".equalsIgnoreCase(level)) {
            logger.setLevel(Level.OFF);
        } else {
            logger.setLevel(Level.ALL);
        }
    }

    public void i(String message, Object... args) {
        String logString = formatLog(message, args);

        logger.log(Level.INFO, logString);
    }

    public void d(String message) {
        logger.log(Level.INFO, message);
    }

    public void d(String message, Object... args) {
        String logString = formatLog(message, args);

        logger.log(Level.INFO, logString);
    }

    public void w(String message) {
        logger.log(Level.WARNING, message);
    }

    public void w(String message, Object... args) {
        String logString = formatLog(message, args);

        logger.log(Level.WARNING, logString);
    }

    public void e(String message) {
        logger.log(Level.SEVERE, message);
    }

    public void e(String message, Object... args) {
        String logString = formatLog(message, args);

        logger.log(Level.SEVERE, logString);
    }

    private String formatLog(String message, Object... args) {

    	// A null or empty message logs the literal text "null".
    	if(TextUtils.isEmpty(message)){
            return "null";
        }
        // 无参数时直接返回原始消息
        if (args.length < 1) {
            return message;
        }
        
        String result = message;

        // 异常保护
        try {
            // A mismatched format string, e.g. "%d" with a String argument, throws
            // IllegalFormatException, and the raw message is kept.
            result = String.format(message, args);
        } catch (IllegalFormatException e) {
            // 格式错误时返回原始消息
        }

        return result;
    }

    private static void setLogFileFormatter(FileHandler fh) {

        fh.setFormatter(new Formatter() {

            @Override
            public synchronized String format(LogRecord record) {

                // A new SimpleDateFormat per record keeps this formatter instance unshared, as it
                // is not thread-safe.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                String exceptionMsg = "";

                if (record.getThrown() != null) {

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    pw.println();
                    record.getThrown().printStackTrace(pw);
                    pw.close();
                    exceptionMsg = sw.toString();
                }

                // Each line is the timestamp, localized level, logger name, a tab and the message,
                // then any stack trace on the following lines, ended with CRLF; %-8s never pads,
                // because the text is always longer than 8 chars.
                return String.format("%-8s", (sdf.format(record.getMillis()) + " " + record.getLevel().getLocalizedName() + " - " + record.getLoggerName() + "\t" + record.getMessage() + " " + exceptionMsg + "\r\n"));
            }
        });
    }

    /**
     * The same Log/LogSysTool routing helpers as in FileOperateUtil.
     */
    private static final class _lancet {
        private _lancet() {
        }

        @TargetClass("android.util.Log")
        @Proxy("d")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String text) {

            if (LogSysTool.isNeedOriginPrint(tag, text)) {
                return Log.d(tag, text);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + text);
                return 0;
            }
        }

        @TargetClass("android.util.Log")
        @Proxy("e")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String text) {

            if (LogSysTool.isNeedOriginPrint(tag, text)) {
                return Log.e(tag, text);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + text);
                return 0;
            }
        }
    }
}
