/*
 * Creates the app info plugin's logger lazily under the "[upappinfoplugin]" tag, at most once: the
 * volatile field and a second check inside the class lock stop two threads from each creating one.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upappinfoplugin plugin.
 */
public class UpAppInfoLog {

    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpAppInfoLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upappinfoplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
