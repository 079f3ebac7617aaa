/*
 * Supplies Shadow with loggers that forward each message to android.util.Log at debug, info or
 * error level, under a tag derived from the logger name.
 */
package com.galdarix.uhome.upshadow.foundation.utils;

import android.util.Log;

import com.tencent.shadow.core.common.ILoggerFactory;
import com.tencent.shadow.core.common.Logger;

/**
 * Gives Shadow loggers that write to android.util.Log, tagged with the logger's name.
 */
public final class AndroidLogLoggerFactory implements ILoggerFactory {

    private static final AndroidLogLoggerFactory INSTANCE = new AndroidLogLoggerFactory();

    private AndroidLogLoggerFactory() {
    }

    public static AndroidLogLoggerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Logger getLogger(String name) {
        // Keeps only the last 23 characters of longer names, the tag length older Android releases
        // accept; a 30-character name loses its first 7 characters.
        final String tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
        // Each call builds a new logger object; nothing is cached per name.
        return new Logger() {
            @Override
            public void debug(String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void info(String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void error(String msg) {
                Log.e(tag, msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                // Passes the throwable so its stack trace is logged with the message.
                Log.e(tag, msg, t);
            }
        };
    }
}
