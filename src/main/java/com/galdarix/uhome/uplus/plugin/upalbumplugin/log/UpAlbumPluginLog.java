/*
 * Creates the album plugin's logger lazily and at most once, under the "[upalbumplugin]" tag, so
 * the plugin's classes log through one instance.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upalbumplugin plugin.
 */
public class UpAlbumPluginLog {

    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpAlbumPluginLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upalbumplugin]");
                }
            }
        }
        return logger;
    }

    /**
     * Calling it early creates the logger up front.
     */
    public static void initialize() {
        logger();
    }
}
