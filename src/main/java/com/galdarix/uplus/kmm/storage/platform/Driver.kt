/*
 * Supplies the Android platform pieces for storage. These are a lazily built SQLite driver, the
 * clock and UUID sources that stamp rows, and decimal addition of numbers given as text.
 */
package com.galdarix.uplus.kmm.storage.platform

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.galdarix.uplus.kmm.storage.KmmDatabase
import com.galdarix.uplus.kmm.storage.KmmStorageAndroid
import com.galdarix.uplus.kmm.storage.sqldelight.Database

object Driver {

    @Suppress("MemberVisibilityCanBePrivate")
    val driver: SqlDriver by lazy {
        AndroidSqliteDriver(
            KmmDatabase.Schema,
            KmmStorageAndroid.context,
            Database.NAME
        )
    }
    fun currentTimeMillis(): kotlin.Long {
        return System.currentTimeMillis()
    }

    fun randomUUID(): kotlin.String {
        return java.util.UUID.randomUUID().toString()
    }

    /**
     * Adding through BigDecimal avoids binary rounding: "0.1" plus "0.2" gives 0.3, not
     * 0.30000000000000004. Non-numeric text throws NumberFormatException.
     */
    fun plusDoubleByBigDecimal(value: String, value2: String): kotlin.Double {
        return java.math.BigDecimal(value).add(java.math.BigDecimal(value2)).toDouble()
    }

    fun plusFloatByBigDecimal(value: String, value2: String): kotlin.Float {
        return java.math.BigDecimal(value).add(java.math.BigDecimal(value2)).toFloat()
    }

}
