/*
 * Lazily creates one shared logger tagged "[upossplugin]" for the OSS plugin.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upossplugin plugin.
 */
public class UpOSSPluginLog {

    /**
     * volatile so a thread that sees it non-null also sees the fully built logger.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpOSSPluginLog.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one logger.
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upossplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        // Creates the logger ahead of its first use.
        logger();
    }
}
