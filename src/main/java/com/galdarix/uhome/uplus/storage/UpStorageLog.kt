/*
 * Writes storage errors to the Android log under one tag; initialize marks it ready and logs the
 * storage version.
 */
package com.galdarix.uhome.uplus.storage

import android.util.Log

/**
 * 存储模块日志.
 */
object UpStorageLog {
    private const val TAG = "UpStorage"

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize() {
        initialized = true
        Log.i(TAG, "UpStorage ${UpStorage.VERSION} initialized")
    }

    @JvmStatic
    fun error(ex: Throwable) {
        // Errors are logged either way; only the message shows whether initialize ran.
        Log.e(TAG, if (initialized) "storage error" else "storage error (log not initialized)", ex)
    }
}
