/*
 * Holds the database file name and one lazily created KmmDatabase over the shared platform driver.
 */
package com.galdarix.uplus.kmm.storage.sqldelight

import com.galdarix.uplus.kmm.storage.KmmDatabase
import com.galdarix.uplus.kmm.storage.platform.Driver

object Database {
    const val NAME = "kmm.upstorage.db"
    val kmmDatabase: KmmDatabase by lazy {
        KmmDatabase(Driver.driver)
    }
}
