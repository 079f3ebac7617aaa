/*
 * Holds the process-wide IUpStorage and IPathTableDelight in atomic references, each lazily
 * initialised on first use with a default: a new UpStorage and the PathTableDelight object.
 * Setters can replace either one, and the getters read the reference on every call.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.kuclib.Concurrent
import com.galdarix.uplus.kmm.kuclib.atomic.KmmAtomicReference
import com.galdarix.uplus.kmm.storage.interfaces.IPathTableDelight
import com.galdarix.uplus.kmm.storage.interfaces.IUpStorage
import com.galdarix.uplus.kmm.storage.sqldelight.PathTableDelight

object UpStorageManager {

    private val storageRef: KmmAtomicReference<IUpStorage>
        by lazy { Concurrent.atomicReference(UpStorage()) }

    private val pathTableDelightRef: KmmAtomicReference<IPathTableDelight>
        by lazy { Concurrent.atomicReference(PathTableDelight) }

    fun getStorage(): IUpStorage = storageRef.get()

    fun setStorage(storage: IUpStorage) {
        storageRef.compareAndSet(storageRef.get(), storage)
    }


    fun setPathTableDelight(pathTableDelight: IPathTableDelight) {
        // Succeeds only while the default PathTableDelight is still installed; once replaced,
        // later calls have no effect.
        pathTableDelightRef.compareAndSet(PathTableDelight, pathTableDelight)
    }

    val pathTableDelight: IPathTableDelight get() = pathTableDelightRef.get()
}
