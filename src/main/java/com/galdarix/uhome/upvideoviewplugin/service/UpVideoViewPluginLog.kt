/*
 * Keeps one shared slf4j logger for the video plugin. It starts as a plain LoggerFactory logger,
 * and the first initialize call replaces it with an UpLoggerManager logger.
 */
package com.galdarix.uhome.upvideoviewplugin.service

import com.galdarix.uhome.uplog.core.UpLoggerManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicBoolean

object UpVideoViewPluginLog {

    private const val LOGGER_NAME = "UpVideoViewPluginLog#"

    private var logger: Logger = LoggerFactory.getLogger(LOGGER_NAME)

    private val initialized = AtomicBoolean()

    fun initialize() {
        // compareAndSet lets only one call, even across threads, run the setup; later calls just
        // warn.
        if (!initialized.compareAndSet(false, true)) {
            logger().warn("Already initialized !")
            return
        }
        logger().info("UpVideoViewPluginLog 初始化成功")
        //初始化日志
        UpLoggerManager.initialize()
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME)
    }

    fun logger(): Logger {
        return logger
    }
}
