/*
 * Creates one shared logger named "[Hainer]" when the object loads and gives it to Java callers
 * through a static accessor.
 */
package com.galdarix.uhome.uplus.hainer.utils

import com.galdarix.uhome.uplog.core.UpLoggerManager
import org.slf4j.Logger

object HainerLog {

    private var logger: Logger = UpLoggerManager.getInstance().createLogger("[Hainer]")

    /** Java环境下调用 */
    @JvmStatic
    fun logger() = logger
}
