/*
 * Holds one shared SLF4J logger, created once by UpLoggerManager, for this integration module.
 */
package com.galdarix.uhome.upshadow.integration.log

import com.galdarix.uhome.uplog.core.UpLoggerManager
import org.slf4j.Logger

object Log {

    private val logger: Logger = UpLoggerManager.getInstance().createLogger("[UpShadowIntegration]")

    fun logger(): Logger {
        return logger
    }
}
