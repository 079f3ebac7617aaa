/*
 * Creates one shared logger tagged "[upvdnplugin]" on first use. Double-checked locking ensures
 * that concurrent first calls create it once. initialize forces that creation early.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upvdnplugin plugin.
 */
public class UpVdnPluginLog {

    /**
     * volatile ensures that a thread seeing a non-null logger also sees it fully built.
     */
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpVdnPluginLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upvdnplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
