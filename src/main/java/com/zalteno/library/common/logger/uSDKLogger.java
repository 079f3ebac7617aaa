package com.zalteno.library.common.logger;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The SDK's log calls with printf-style arguments, written through the log library.
 */
public class uSDKLogger {

    private static final String LOGGER_NAME = "uSDK";
    private static volatile Logger logger;

    private static Logger logger() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return logger;
    }

    public static void debug(String format, Object... args) {
        logger().debug(format(format, args));
    }

    public static void info(String format, Object... args) {
        logger().info(format(format, args));
    }

    public static void warn(String format, Object... args) {
        logger().warn(format(format, args));
    }

    public static void error(String format, Object... args) {
        logger().error(format(format, args));
    }

    /** The text with its arguments put in; a text that does not fit them is kept with them after it. */
    static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            StringBuilder text = new StringBuilder(format);
            for (Object arg : args) {
                text.append(' ').append(arg);
            }
            return text.toString();
        }
    }
}
