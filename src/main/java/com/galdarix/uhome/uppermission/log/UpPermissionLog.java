/*
 * Holds the permission module's single SLF4J logger, which either method creates on first use.
 */
package com.galdarix.uhome.uppermission.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限模块日志。initialize()可重复调用，logger()在未初始化时先初始化。
 */
public class UpPermissionLog {
    private static volatile Logger logger;

    private UpPermissionLog() {
    }

    public static synchronized void initialize() {
        // The null check inside the synchronized method stops repeated or concurrent calls from
        // replacing the logger.
        if (logger == null) {
            logger = LoggerFactory.getLogger("[UpPermission]");
        }
    }

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }
        return logger;
    }
}
