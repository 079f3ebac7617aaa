/*
 * Binds a SQLDelight driver to the path-table queries and defines the schema, which creates the
 * single simple_path_tree table. The driver passed to the constructor is shared by the transaction
 * support and the queries.
 */
package com.galdarix.uplus.kmm.storage.kmmStorageShared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.galdarix.uplus.kmm.storage.KmmDatabase
import com.galdarix.uplus.kmm.storage.PathTableQueries

internal class KmmDatabaseImpl(
    driver: SqlDriver,
) : TransacterImpl(driver), KmmDatabase {
  public override val pathTableQueries: PathTableQueries = PathTableQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // IF NOT EXISTS makes a repeated create harmless, and the UNIQUE constraints make SQLite
      // reject a second row with the same spt_uuid or spt_name.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS simple_path_tree(
          |    spt_uuid TEXT UNIQUE NOT NULL,
          |    spt_name TEXT UNIQUE NOT NULL,
          |    spt_create_time INTEGER NOT NULL ,
          |    spt_update_time INTEGER NOT NULL,
          |    spt_type INTEGER NOT NULL,
          |    spt_value TEXT
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
