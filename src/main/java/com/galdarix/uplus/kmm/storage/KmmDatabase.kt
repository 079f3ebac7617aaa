/*
 * Declares the database handle with path table queries and transaction support. Its companion
 * hands creation and the schema to newInstance and schema from kmmStorageShared.
 */
package com.galdarix.uplus.kmm.storage

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.galdarix.uplus.kmm.storage.kmmStorageShared.newInstance
import com.galdarix.uplus.kmm.storage.kmmStorageShared.schema

interface KmmDatabase: Transacter {
    val pathTableQueries: PathTableQueries
    companion object {
        /**
         * The invoke operator lets callers write KmmDatabase(driver) as if the interface had a
         * constructor.
         */
        operator fun invoke(driver: SqlDriver): KmmDatabase = KmmDatabase::class.newInstance(driver)
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = KmmDatabase::class.schema
    }
}
