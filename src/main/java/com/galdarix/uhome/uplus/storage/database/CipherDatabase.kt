/*
 * Base SQLiteOpenHelper whose subclasses reach their database through getCipherDatabase, which
 * returns the writable handle; the first call runs onCreate or onUpgrade as needed.
 */
package com.galdarix.uhome.uplus.storage.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class CipherDatabase(context: Context, name: String, version: Int, private val password: String):
    SQLiteOpenHelper(context, name, null, version) {

    protected fun getCipherDatabase(): SQLiteDatabase {
        return writableDatabase
    }

}
