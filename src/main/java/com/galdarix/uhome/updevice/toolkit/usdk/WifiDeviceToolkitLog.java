/*
 * Holds one shared slf4j Logger for the toolkit. It starts as a LoggerFactory logger, and
 * initialize swaps it once for one made by UpLoggerManager, so anything logged before initialize
 * goes to the first logger.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import android.content.Context;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WifiDeviceToolkitLog
{
    private static final String LOGGER_NAME = "WifiDeviceToolkit()#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context)
    {
        // compareAndSet lets only the first call through, even across threads; every later call
        // just logs a warning.
        if (!initialized.compareAndSet(false, true))
        {
            WifiDeviceToolkitLog.logger().warn("Already initialized !");
            return;
        }

        UpLoggerManager.initialize();

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger()
    {
        return logger;
    }
}
