/*
 * Holds the storage module's shared logger, which starts as the default IUpLog and can be replaced
 * once.
 */
package com.galdarix.uplus.kmm.storage

import com.galdarix.uplus.kmm.kuclib.Concurrent
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicReference
import com.galdarix.uplus.kmm.storage.interfaces.IUpLog

object KmmStorageCommon {

    private val logger: KmmAtomicReference<IUpLog> by lazy { Concurrent.atomicReference<IUpLog>(IUpLog) }

    fun setUpLog(upLog: IUpLog) {
        // Swaps only while the default is still held, so later calls leave the first replacement
        // in place.
        logger.compareAndSet(IUpLog,upLog)
    }

    fun getUpLog(): IUpLog {
        return logger.get()
    }
}
