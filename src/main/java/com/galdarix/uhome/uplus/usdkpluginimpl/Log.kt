/*
 * Holds one shared slf4j logger named uSDKPlugin, which initialize creates through
 * UpLoggerManager. Until initialize runs, logger() returns null, so callers use safe calls. A
 * second call to initialize only logs and returns.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplog.core.UpLoggerManager

import java.util.concurrent.atomic.AtomicBoolean

import org.slf4j.Logger

class Log {
    companion object {
        private val initialized = AtomicBoolean(false)
        private var sLogger: Logger? = null
        private const val LOGGER_NAME = "uSDKPlugin"

        @JvmStatic
        fun initialize() {
            if (initialized.get()) {
                logger()?.info("Already initialized !")
                return
            }
            sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME)
            initialized.set(true)
        }

        @JvmStatic
        fun logger() = sLogger
    }
}
