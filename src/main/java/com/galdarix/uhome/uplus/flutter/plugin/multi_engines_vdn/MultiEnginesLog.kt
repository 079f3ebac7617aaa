/*
 * Holds the module's shared slf4j logger, which starts as a LoggerFactory logger and is swapped
 * once for a logger from UpLoggerManager.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import com.galdarix.uhome.uplog.core.UpLoggerManager

import java.util.concurrent.atomic.AtomicBoolean

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MultiEnginesLog {

    companion object {

        private const val loggerName: String = "MultiEnginesVdn(2.5.10-SNAPSHOT)#"

        private var logger: Logger = LoggerFactory.getLogger(loggerName)

        private val initialized = AtomicBoolean()

        fun initialize() {
            // compareAndSet lets only the first initialize call swap the logger; later calls log
            // an error through the swapped one.
            if (initialized.compareAndSet(false, true)) {
                logger = UpLoggerManager.getInstance().createLogger(loggerName)
            } else {
                logger().error("MultiEnginesVdn ERROR! Already initialized !")
            }
        }

        fun logger(): Logger {
            return logger
        }
    }
}
