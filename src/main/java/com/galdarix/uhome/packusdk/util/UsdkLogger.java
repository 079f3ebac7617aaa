/*
 * Routes the uSDK library's internal log output into an slf4j logger named "uSDK". initialize
 * creates that logger and installs a log worker on uSDKLogger; any later call only logs that setup
 * was already done.
 */
package com.galdarix.uhome.packusdk.util;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UsdkLogger {

    private static final String LOGGER_NAME = "uSDK";

    /**
     * The flag is set after setup runs, even when logger creation returned null and no worker was
     * installed, so initialize never retries.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static Logger mLogger;

    public static void initialize() {

        if (initialized.get()) {
            PackUsdkLogger.logger().info("uSDK Logger already initialized !");
            return;
        }

        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);

        setUsdkLoggerWork();

        initialized.set(true);
    }


    private static void setUsdkLoggerWork(){
        if (mLogger == null) {
            PackUsdkLogger.logger().warn("uSdk logger not created. return.");
            return;
        }

        // uSDK log levels: 1 debug, 2 info, 4 warn, 8 error
        uSDKLogger.setLogWorker((level, tag, msg, tr) -> {
            // Levels other than 1, 2, 4 and 8 are dropped. For example, level 4 goes to warn with
            // the throwable attached.
            switch (level) {
                case 1:
                    mLogger.debug(msg, tr);
                    break;
                case 2:
                    mLogger.info(msg, tr);
                    break;
                case 4:
                    mLogger.warn(msg, tr);
                    break;
                case 8:
                    mLogger.error(msg, tr);
                    break;
                default:
            }
        });
    }
}
