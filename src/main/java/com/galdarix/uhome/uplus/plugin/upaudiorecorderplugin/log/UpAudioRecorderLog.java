/*
 * Creates the audio recorder plugin's logger lazily under the "[upaudiorecorderplugin]" tag, at
 * most once, through a volatile field checked again inside the class lock; initialize only forces
 * early creation.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the upaudiorecorderplugin plugin.
 */
public class UpAudioRecorderLog {

    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (UpAudioRecorderLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger("[upaudiorecorderplugin]");
                }
            }
        }
        return logger;
    }

    public static void initialize() {
        logger();
    }
}
