package com.galdarix.uplus.kmm.storage

import android.content.Context

/**
 * Android side of the storage: holds the application context that the SQLite driver opens the
 * database with. initiate must run before the first storage call.
 */
object KmmStorageAndroid {

    lateinit var context: Context
        private set

    fun initiate(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
