/*
 * Lazily creates one shared logger tagged "[uppermissionplugin]" for the permission plugin.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the uppermissionplugin plugin.
 */
public class UpPermissionPluginLog {

    /**
     * volatile so the double-checked read in logger sees a fully built instance.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpPermissionPluginLog.class) {
                // The second check under the lock keeps racing threads from creating two loggers.
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[uppermissionplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        // Forces the logger to be created early.
        logger();
    }
}
