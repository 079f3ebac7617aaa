/*
 * Formats SDK log lines and writes them at DEBUG, INFO, WARNING and ERROR levels, filtered by a
 * static minimum level. The public d/i/w/e calls go through log, which decides whether label,
 * sub_label or subject is the printf format. writeLog then builds a bracketed header with the
 * thread name, registered module versions, level letter, optional modules and the caller's file
 * and line, and formats it. write2Worker splits long text before passing it to the shared
 * logWorker. All state is static and shared by every thread; the default worker and the
 * lightweight path send text through the _lancet hooks to LogSysTool.
 */
package com.galdarix.library.common.logger;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.BeanUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * uSDK log writing package with printf format string support
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class uSDKLogger {

    // Each value equals the matching ILogWorker LEVEL_* constant, so the switches on ILogWorker
    // values work with these levels; a higher value is more severe.
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 4;
    public static final int ERROR = 8;
    public static final int NONE = 16;
    // write2Worker splits any text longer than this into pieces of at most this many chars.
    public static final int LOGGER_ENTRY_MAX_LEN = 4 * 1024;
    /**
     * max length of a single log segment written by maxLog
     */
    private static final int MAX_LENGTH = 2000;
    // Sentinel label: convert2variableArgs leaves it out of the argument array instead of adding
    // it.
    private static final String DEFAULT_SUB_MODULE = "##";
    /**
     * printf placeholder pattern
     */
    private static final String PLACEHOLDER_REGEX = "^.*%[acdefsixop].*$";
    private static final String TAG_MAIN = "uSDK";
    private static final StackTraceElement defaultStackTraceElement =
            new StackTraceElement("l", "l", "l", 0);
    private static final Pattern HOLDER_PATTERN = Pattern.compile(PLACEHOLDER_REGEX);
    /**
     * short names of the log levels used in the log header
     */
    private final static SparseArray<String> LEVEL_NAME = new SparseArray<>(5);

    // Minimum level that is written; it starts at 0, so every level is written until setLogLevel
    // raises it.
    private static int sLevel;
    // sModel holds the joined name:version list built by registerModel and fills the second slot
    // of every header.
    private static String sModel = "", sVersion = "";

    /**
     * Log write Worker, receives callback for each Log write event
     */
    static ILogWorker logWorker;
    // When true, writeLog skips the header and the stack lookup and only formats the text.
    private static boolean sIsLightweight;
    // Iteration order of this map, not insertion order, decides the order of entries in sModel.
    private static Map<String, String> sModelVersion = new ConcurrentHashMap<>();

    static {
        LEVEL_NAME.put(DEBUG, "D");
        LEVEL_NAME.put(INFO, "I");
        LEVEL_NAME.put(WARNING, "W");
        LEVEL_NAME.put(ERROR, "E");
        LEVEL_NAME.put(NONE, "N");
        // Installs the default worker when the class loads, so logWorker is set before any log
        // call.
        defaultWorker();
    }

    /**
     * Default log output class
     */
    private static void defaultWorker() {
        // Each level goes to the matching hook, with the module argument used as the tag; NONE or
        // any other value matches no case and is dropped.
        logWorker = (level, module, log, arg) -> {
            switch (level) {
                case ILogWorker.LEVEL_ERROR:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(module, log);
                    break;
                case ILogWorker.LEVEL_WARNING:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(module, log);
                    break;
                case ILogWorker.LEVEL_INFO:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(module, log);
                    break;
                case ILogWorker.LEVEL_DEBUG:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(module, log);
                    break;
            }
        };
    }

    /**
     * If special handling is required, you can use the writeCustomerLog method,
     * which writes with a custom flag
     */
    public static void writeCustomerLog(int level, String flag, String log) {
        // Same level filter as writeLog, but this path skips the header and formatting; the text
        // reaches the worker as given, still split when long.
        if (level < sLevel) {
            return;
        }
        if (flag == null) {
            flag = "null";
        }
        // The match ignores case, so "UCOM" or "Cae" are renamed too.
        if (flag.equalsIgnoreCase("ucom")) {
            flag = "uSDK-UCOM";
        } else if (flag.equalsIgnoreCase("cae")) {
            flag = "uSDK-CAE";
        }
        write2Worker(level, flag, log);
    }

    /**
     * @param level  log level
     * @param flag label
     * @param log    log content
     */
    private static void write2Worker(int level, String flag, String log) {
        // split long data into fragments
        if (log != null && log.length() > LOGGER_ENTRY_MAX_LEN) {
            // Example: 9000 chars make pieces [0,4096) and [4096,8192), then the last 808 chars;
            // for exactly 8192 chars the loop stops after the first piece and the second is
            // written below, so no empty piece is produced.
            int start = 0;
            while (start + LOGGER_ENTRY_MAX_LEN < log.length()) {
                int nextStart = start + LOGGER_ENTRY_MAX_LEN;
                logWorker.log(level, flag, log.substring(start, nextStart));
                start = nextStart;
            }
            if (start < log.length()) {
                logWorker.log(level, flag, log.substring(start));
            }
        } else {
            logWorker.log(level, flag, log);
        }
    }

    private uSDKLogger() {
        // Devices that AndroidDeviceUtil reports as low platform use the lightweight path.
        if (AndroidDeviceUtil.isLowPlatform()) {
            sIsLightweight = true;
        } else {
            sIsLightweight = false;
        }
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void registerModel(String name, String version) {
        if (name == null || version == null) {
            return;
        }
        // A repeated name replaces its old version, and sModel is rebuilt from every entry.
        // Example: after registering net 1.0 and core 2.1, sModel is "net:1.0-core:2.1" or the
        // same pair in the other order.
        sModelVersion.put(name, version);
        StringBuilder builder = new StringBuilder();
        for (String item : sModelVersion.keySet()) {
            if (builder.length() != 0) {
                // A separator goes only between entries, never before the first one.
                builder.append("-");
            }
            builder.append(item).append(":").append(sModelVersion.get(item));
        }
        sModel = builder.toString();
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static boolean isDebug() {
        // True at level 0 or DEBUG, which are the only settings where debug lines are written.
        return getLogLevel() <= DEBUG;
    }

    public static void setVersion(String version) {
        sVersion = version;
    }


    public static void d(String label, String sub_label, String subject, Object... args) {
        log(DEBUG, label, sub_label, subject, args);
    }

    public static void d(String subject, Object... args) {
        log(DEBUG, "", "", subject, args);
    }

    public static void i(String label, String sub_label, String subject, Object... args) {
        log(INFO, label, sub_label, subject, args);
    }

    public static void i(String subject, Object... args) {
        log(INFO, "", "", subject, args);
    }

    public static void w(String label, String sub_label, String subject, Object... args) {
        log(WARNING, label, sub_label, subject, args);
    }

    public static void w(String subject, Object... args) {
        log(WARNING, "", "", subject, args);
    }

    public static void e(String label, String sub_label, String subject, Object... args) {
        log(ERROR, label, sub_label, subject, args);
    }

    public static void e(String subject, Object... args) {
        log(ERROR, "", "", subject, args);
    }

    public static void e(String subject, Throwable t) {
        // Appending a %s placeholder makes the Throwable the last format argument; since this is
        // ERROR, convertException turns it into text first.
        log(ERROR, "", "", subject.concat(" %s"), t);
    }

    public static void e(Throwable t) {
        if (sLevel <= ERROR) {
            // Skips logWorker and the header and writes straight to Android Log with the uSDK tag
            // and the stack trace.
            Log.e(TAG_MAIN, "", t);
        }
    }

    /**
     * Dispatches to writeLog so that the header log format stays uniform
     *
     * @param level  log level
     * @param label sub module flag
     * @param subject log subject
     * @param args  text parameters
     */
    private static void log(int level, String label, String sub_label, String subject, Object... args) {
        Object[] newArgs = null;
        // The branches decide which string is the format: when both labels have a placeholder,
        // their concatenation; when only label does, label, with sub_label and subject as its
        // first arguments; when only sub_label does, sub_label, with label kept as the module;
        // otherwise subject. Example: e("open %s: %s", "dev1", "timeout") takes the second branch
        // and formats "open dev1: timeout".
        if (containsCommonPattern(label) && containsCommonPattern(sub_label)) {
            newArgs = convert2variableArgs(DEFAULT_SUB_MODULE, subject, args);
            // Example: label "%s" and sub_label "=%d" with subject "x" and args [5] give the
            // format "%s=%d" and the arguments ["x", 5].
            String flag = label + sub_label;
            writeLog(level, TAG_MAIN, "", "", flag, newArgs);
        } else if (containsCommonPattern(label)) {
            // label meet the printf format requirements, putting logs into a uSDK
            writeLog(level, TAG_MAIN, "", "", label, convert2variableArgs(
                    sub_label, subject, args));
        } else if (containsCommonPattern(sub_label)) {
            // Sub-module Flag consistent with printf format, being compatible with ucom
            newArgs = convert2variableArgs(DEFAULT_SUB_MODULE, subject, args);
            writeLog(level, TAG_MAIN, label, "", sub_label, newArgs);
        } else {
            // Neither label has a placeholder, so both become header module fields and subject is
            // the format for args.
            writeLog(level, TAG_MAIN, label, sub_label, subject, args);
        }
    }

    /**
     * Puts the label (unless it is the default one) and the subject in front of the args
     *
     * @param label default label
     * @param subject log subject
     * @param args  the parameters
     */
    private static Object[] convert2variableArgs(String label, String subject, Object[] args) {
        // Size is one slot for subject, one for the label unless it is the sentinel, plus one per
        // arg. Example: label "dev1", subject "timeout" and no args give ["dev1", "timeout"]; with
        // the sentinel the array starts with the subject.
        Object[] newArgs = new Object[(DEFAULT_SUB_MODULE.equals(label) ? 1 : 2) + (args == null ? 0 : args.length)];
        int i = 0;
        if (!DEFAULT_SUB_MODULE.equals(label)) {
            newArgs[i++] = label;
        }
        newArgs[i++] = subject;
        if (args != null && args.length > 0) {
            System.arraycopy(args, 0, newArgs, i, args.length);
        }
        return newArgs;
    }

    /**
     * Check if common printf format is included
     * Compatible with ucom
     */
    private static boolean containsCommonPattern(String label) {
        // Null or empty labels never count as formats. Only the listed conversions are checked, so
        // a label whose only conversion is %c or %a is treated as plain text.
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        if (label.contains("%d")) {
            return true;
        } else if (label.contains("%s")) {
            return true;
        } else if (label.contains("%i")) {
            return true;
        } else if (label.contains("%e")) {
            return true;
        } else if (label.contains("%f")) {
            return true;
        } else if (label.contains("%x")) {
            return true;
        } else if (label.contains("%o")) {
            return true;
        } else if (label.contains("%p")) {
            return true;
        }
        return false;
    }

    public static void setLogWorker(ILogWorker worker) {
        if (worker == null) {
            // The notice is logged before the default is installed, so it goes through the worker
            // being replaced.
            i("setLogWorker to null so set a default worker!");
            defaultWorker();
        } else {
            // Also logged through the previous worker, because the switch happens after this call.
            d("setLogWorker to " + worker);
            logWorker = worker;
        }
    }

    /**
     * Searching StackTrace for lowest printable caller,
     * writing log to the worker with caller information
     *
     * @param  level  log level
     * @param main   log tag
     * @param  module    secondary module (optional)
     * @param  sub_module third-level module (optional)
     * @param log    log content
     * @param arg   reserve parameters
     */
    private static void writeLog(int level, String main, String module, String sub_module, String log, Object[] arg) {
        // Levels below sLevel are dropped before any formatting or stack lookup.
        if (sLevel > level) {
            return;
        }
        if (sIsLightweight) {
            // only printf format string , no stack trace
            try {
                log = String.format(log, arg);
            } catch (Exception fe) {
                // On a bad format or mismatched args, the text keeps its raw form with each arg
                // added after a comma, e.g. "x=%d" with ["abc"] becomes "x=%d,abc".
                if (arg != null) {
                    for (Object value : arg) {
                        log += "," + value;
                    }
                }
            }
            // Lightweight lines go to the hooks with the uSDK tag; NONE matches no case and is
            // dropped.
            switch (level) {
                case ILogWorker.LEVEL_DEBUG:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG_MAIN, log);
                    break;
                case ILogWorker.LEVEL_INFO:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG_MAIN, log);
                    break;
                case ILogWorker.LEVEL_WARNING:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG_MAIN, log);
                    break;
                case ILogWorker.LEVEL_ERROR:
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG_MAIN, log);
                    break;
            }
            return;
        }
        // The caller's frame supplies the file and line for the header; without it the line is not
        // written and only a trace note is logged.
        StackTraceElement caller = popularStackTraceElement();
        if (caller == null) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_trace(TAG_MAIN, "StackTraceElement is null");
            return;
        }
        // Slots are thread, model and level letter, then optional module and sub_module, then file
        // and line, then either the caller args or the single log text. The fixed 8 is more than
        // the 5 fixed values, so the last three slots stay null; String.format ignores extra
        // arguments.
        int argLen = (arg == null || arg.length <= 0 ? 1 : arg.length);
        int paramLength = argLen + 8 + (TextUtils.isEmpty(module) ? 0 : 1)
                + (TextUtils.isEmpty(sub_module) ? 0 : 1);
        Object[] params = new Object[paramLength];
        StringBuilder builder = new StringBuilder("[%s][%s][%s]");
        int i = 0;
        params[i++] = Thread.currentThread().getName();
        params[i++] = sModel;
        params[i++] = LEVEL_NAME.get(level);
        if (!TextUtils.isEmpty(module)) {
            builder.append("[%s]");
            params[i++] = module;
        }
        if (!TextUtils.isEmpty(sub_module)) {
            builder.append("[%s]");
            params[i++] = sub_module;
        }
        builder.append("[%s:%s]");
        if (caller != null) {
            params[i++] = caller.getFileName();
            params[i++] = caller.getLineNumber();
        } else {
            params[i++] = "";
            params[i++] = "";
        }
        // arg not empty
        if (arg != null && arg.length > 0) {
            // With args, log itself is the format inside the body bracket; without args it is
            // passed as a value to "[%s]", so a '%' in it is printed as is.
            System.arraycopy(arg, 0, params, i, arg.length);
            builder.append('[').append(log).append(']');
        } else {
            params[i++] = log;
            builder.append("[%s]");
        }
        // Only WARNING and ERROR lines expand Throwables to full text; at other levels
        // String.format prints them with toString.
        if (level == ILogWorker.LEVEL_ERROR || level == ILogWorker.LEVEL_WARNING) {
            convertException(params);
        }
        String writeLog = null;
        try {
            log = String.format(builder.toString(), params);
            writeLog = log;
        } catch (Exception e) {
            // If the combined format throws, fixIllegalFormatter still writes the formatted header
            // plus the raw body with the caller args listed.
            writeLog = fixIllegalFormatter(builder.toString(), params, arg);
        }
        // Every call to writeLog passes TAG_MAIN, so the worker always gets the uSDK tag.
        write2Worker(level, main, writeLog);
    }

    private static void convertException(Object[] params) {
        // Any slot may hold a Throwable, so the whole array is scanned and converted in place.
        for (int i = params.length - 1; i >= 0; i--) {
            Object object = params[i];
            if (object instanceof Throwable) {
                params[i] = BeanUtil.exception2String((Throwable) object);
            }
        }
    }

    /**
     * When log records an invalid Formatter to fix
     *
     * @param format   log format
     * @param allParams format parameters
     * @param params   custom parameters
     * @return String
     */
    private static String fixIllegalFormatter(String format, Object[] allParams, Object[] params) {
        // Copies the leading length-minus-args entries, which start with the header values; the
        // header format uses only its own placeholders, so any extra entries copied are ignored.
        int formatParamsCount = allParams.length - (params == null || params.length <= 0 ? 0 :
                params.length);
        Object[] formatParam = new Object[formatParamsCount];
        System.arraycopy(allParams, 0, formatParam, 0, formatParamsCount);

        // Cuts at the '[' right after the "[%s:%s]" header part, which opens the body bracket
        // writeLog appended, and drops the closing ']'. Result looks like
        // "[main][…][D][Foo.java:12]x=%d -- origin args is $0 = abc".
        int beginIndex = format.indexOf("[%s:%s]") + "[%s:%s]".length();
        String header = format.substring(0, beginIndex);
        header = String.format(header, formatParam);

        String body = format.substring(beginIndex + 1, format.length() - 1);
        StringBuilder builder = new StringBuilder(body);
        builder.append(" -- origin args is");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Each caller arg is listed by position, e.g. " $0 = abc $1 = 5".
                builder.append(" $").append(i).append(" = ").append(params[i]);
            }
        }
        return header + builder.toString();
    }

    /**
     * To get LowerStackTraceElement, is the upper element of uSDKLogger calling
     *
     * @return StackTraceElement, maybe null
     */
    private static StackTraceElement popularStackTraceElement() {
        int index = -1;
        final StackTraceElement[] stackTraceElements;
        try {
            // Lower indexes are more recent frames, and higher ones are callers further out.
            stackTraceElements = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_trace(TAG_MAIN, "getStackTrace e:" + e.getMessage());
            return null;
        }
        // Keeps the last, outermost uSDKLogger frame, so the next frame is the code that called
        // the logger. Only exact class-name matches count, so nested classes such as _lancet are
        // not matched.
        for (int i = 0; i < stackTraceElements.length; i++) {
            if (stackTraceElements[i].getClassName().equals(uSDKLogger.class.getName())) {
                index = i;
            }
        }
        if (index != -1 && (index + 1) < stackTraceElements.length) {
            return stackTraceElements[index + 1];
        }
        // Null when no logger frame is found or it is the outermost frame.
        return null;
    }

    /**
     * GetLastStack
     *
     * @param step The length of the request stack
     */
    public static String getLastStack(int step) {
        return getLastStack(null, step);
    }

    /**
     * GetLastStack
     *
     * @param filename Class Names, Request files, can be null
     * @param step     The length of the request stack
     */
    public static String getLastStack(String filename, int step) {
        // Guard cases return fixed text instead of throwing.
        if (step <= 0) {
            return "getLastStack with no fileName or step";
        }
        // Stack text is only built when the level is 0 or DEBUG.
        if (DEBUG < sLevel) {
            return "getLastStack in release";
        }
        // Frame 0 is this method and frame 1 is its caller.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements == null || elements.length < 2) {
            return "";
        }
        int beginPos = 0;
        final StringBuilder builder = new StringBuilder();
        // With a filename, output starts at the first frame from index 1 whose file name doesn't
        // contain it, so frames from that file are skipped; if every frame matches, beginPos stays
        // 0. A frame with no file name ends the search with empty text.
        if (StringUtil.isNotBlank(filename)) {
            // File names you are looking for
            for (int i = 1; i < elements.length; i++) {
                if (null == elements[i]) {
                    continue;
                } else if (null == elements[i].getFileName()) {
                    return "";
                }
                if (!elements[i].getFileName().contains(filename)) {
                    beginPos = i;
                    break;
                }
            }
        } else { // No file name provides
            // Starting at frame 2 skips this method and its caller, which is getLastStack(int)
            // when that overload is used.
            beginPos = 2;
        }
        for (int i = beginPos; i < beginPos + step; i++) {
            // break if no find
            if (i >= elements.length) {
                break;
            }
            String fileName = elements[i].getFileName();
            if (null != fileName && fileName.length() > 2) {
                // Inserts '-' after the first char of file names longer than 2, e.g. "Foo.java"
                // becomes "F-oo.java" and the entry reads "(F-oo.java:run:42)".
                fileName = String.format("%s-%s", fileName.substring(0, 1), fileName.substring(1));
            }
            builder.append(String.format("(%s:%s:%s)", fileName, elements[i]
                            .getMethodName(),
                    elements[i].getLineNumber()));
        }
        return builder.toString();
    }

    /**
     * {@link #log(int, String, String, String, Object...)}
     */
    public static void maxLog(int level, String flag, String msg) {
        // msg must not be null. Messages up to 2000 chars go out as one line "flag-msg"; longer
        // ones are cut into numbered 2000-char parts.
        if (msg.length() > MAX_LENGTH) {
            int loopCount = 0;
            // Starting at length+1 makes the first loop test pass for any message over the limit.
            // Example: 4500 chars give parts [1] and [2] of 2000 each, and the 500 left go out as
            // [3] below.
            int loop = msg.length() + 1;
            while (loop > MAX_LENGTH) {
                loopCount++;
                String log = flag + "[" + loopCount + "]-" + msg.substring
                        (0, MAX_LENGTH);
                // Each part goes through log with empty labels, so it gets the normal header.
                log(level, "", "", log);
                msg = msg.substring(MAX_LENGTH);
                loop = msg.length();
            }
            // Always true after the loop, so the remainder is written; for 4000 chars the loop
            // stops with exactly 2000 left, which go out as [2].
            if (loop <= MAX_LENGTH) {
                loopCount++;
                msg = flag + "[" + loopCount + "]-" + msg;
                log(level, "", "", msg);
            }
        } else {
            log(level, "", "", flag + "-" + msg);
        }
    }

    /**
     * Lancet hooks that route android.util.Log calls to LogSysTool
     */
    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Lancet proxy for Log.d. When LogSysTool.isNeedOriginPrint allows it, the hook prints
         * through Log.d and returns that result; otherwise it sends "[tag]subject" to UpHookLogger
         * at debug level and returns 0. The hooks below follow the same pattern for their levels.
         */
        @TargetClass("android.util.Log")
        @Proxy("d")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String subject) {
            if (LogSysTool.isNeedOriginPrint(tag, subject)) {
                return Log.d(tag, subject);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + subject);
            }
            return 0;
        }

        @TargetClass("android.util.Log")
        @Proxy("e")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String subject) {
            if (LogSysTool.isNeedOriginPrint(tag, subject)) {
                return Log.e(tag, subject);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + subject);
            }
            return 0;
        }

        @TargetClass("android.util.Log")
        @Proxy("i")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String subject) {
            if (LogSysTool.isNeedOriginPrint(tag, subject)) {
                return Log.i(tag, subject);
            } else {
                LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + subject);
            }
            return 0;
        }

        /**
         * Log.v maps to UpHookLogger's trace level; the logger uses this hook for its own
         * stack-lookup notes.
         */
        @TargetClass("android.util.Log")
        @Proxy("v")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_trace(String tag, String subject) {
            if (LogSysTool.isNeedOriginPrint(tag, subject)) {
                return Log.v(tag, subject);
            } else {
                LogSysTool.UpHookLogger.logger().trace("[" + tag + "]" + subject);
            }
            return 0;
        }

        @TargetClass("android.util.Log")
        @Proxy("w")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String subject) {
            if (LogSysTool.isNeedOriginPrint(tag, subject)) {
                return Log.w(tag, subject);
            } else {
                LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + subject);
            }
            return 0;
        }

    }
}
