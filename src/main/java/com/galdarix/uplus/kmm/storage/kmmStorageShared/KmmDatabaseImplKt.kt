/*
 * Extension hooks on KmmDatabase's class that expose the schema object and build a KmmDatabaseImpl
 * around a given driver.
 */
package com.galdarix.uplus.kmm.storage.kmmStorageShared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.galdarix.uplus.kmm.storage.KmmDatabase

import kotlin.reflect.KClass

internal val KClass<KmmDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = KmmDatabaseImpl.Schema

internal fun KClass<KmmDatabase>.newInstance(driver: SqlDriver): KmmDatabase =
    KmmDatabaseImpl(driver)
