/*
 * Holds one lazily created slf4j logger tagged "[UPDiscoverDevice]" from UpLoggerManager. logger()
 * runs initialize() on first use.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.util

import com.galdarix.uhome.uplog.core.UpLoggerManager
import java.util.concurrent.atomic.AtomicBoolean

object Log {
    private var sLogger: org.slf4j.Logger? = null
    private val IS_INITIALIZED = AtomicBoolean(false)

    fun initialize() {
        // compareAndSet lets only the first call create the logger; later calls just print a debug
        // line.
        if (!IS_INITIALIZED.compareAndSet(false, true)) {
            android.util.Log.d("[UPDiscoverDevice]", "UpComponent log already inited!")
        } else {
            sLogger = UpLoggerManager.getInstance().createLogger("[UPDiscoverDevice]")
        }
    }

    fun logger(): org.slf4j.Logger? {
        if (sLogger == null) {
            initialize()
        }
        return sLogger
    }
}
