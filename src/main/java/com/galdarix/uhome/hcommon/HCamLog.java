package com.galdarix.uhome.hcommon;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * The camera pages' logger: one logger of the app's log library, named for the camera module.
 */
public class HCamLog {

    private static final String LOGGER_NAME = "HCamera";
    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            synchronized (HCamLog.class) {
                if (logger == null) {
                    logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
                }
            }
        }
        return logger;
    }
}
