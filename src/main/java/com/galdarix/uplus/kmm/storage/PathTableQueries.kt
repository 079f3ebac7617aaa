/*
 * Wraps a fixed set of SQL statements on the simple_path_tree table behind a SqlDriver. Reads
 * return Query objects whose rows are mapped from the six cursor columns, either by a
 * caller-supplied mapper or into Simple_path_tree. Writes run directly on the driver and then call
 * notifyQueries with the table name, so listeners registered on that table by any of the read
 * queries are told to re-run. Each statement uses one fixed integer identifier for both its
 * execution and its notification.
 */
package com.galdarix.uplus.kmm.storage

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PathTableQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indexes 0 to 5 follow the column order of SELECT *, so they must match the table's
   * column order. The !! assertions throw if a non-null column comes back null; only spt_value may
   * be null.
   */
  public fun <T : Any> select(spt_name: String, mapper: (
    spt_uuid: String,
    spt_name: String,
    spt_create_time: Long,
    spt_update_time: Long,
    spt_type: Long,
    spt_value: String?
  ) -> T): Query<T> = SelectQuery(spt_name) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)
    )
  }

  /**
   * The lambda parameter is named spt_name_ so it does not shadow the method's spt_name argument.
   */
  public fun select(spt_name: String): Query<Simple_path_tree> = select(spt_name) { spt_uuid,
      spt_name_, spt_create_time, spt_update_time, spt_type, spt_value ->
    Simple_path_tree(
      spt_uuid,
      spt_name_,
      spt_create_time,
      spt_update_time,
      spt_type,
      spt_value
    )
  }

  /**
   * With no bound parameters, this uses the library's Query factory, which listens on
   * simple_path_tree, instead of a custom inner class.
   */
  public fun <T : Any> selectAll(mapper: (
    spt_uuid: String,
    spt_name: String,
    spt_create_time: Long,
    spt_update_time: Long,
    spt_type: Long,
    spt_value: String?
  ) -> T): Query<T> = Query(240571757, arrayOf("simple_path_tree"), driver, "PathTable.sq",
      "selectAll", "SELECT * FROM simple_path_tree") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)
    )
  }

  public fun selectAll(): Query<Simple_path_tree> = selectAll { spt_uuid, spt_name,
      spt_create_time, spt_update_time, spt_type, spt_value ->
    Simple_path_tree(
      spt_uuid,
      spt_name,
      spt_create_time,
      spt_update_time,
      spt_type,
      spt_value
    )
  }

  /**
   * spt_name is used as a LIKE pattern exactly as given, so the caller supplies any % or _
   * wildcards. For example, "a/%" matches every name that starts with "a/".
   */
  public fun <T : Any> selectLike(spt_name: String, mapper: (
    spt_uuid: String,
    spt_name: String,
    spt_create_time: Long,
    spt_update_time: Long,
    spt_type: Long,
    spt_value: String?
  ) -> T): Query<T> = SelectLikeQuery(spt_name) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)
    )
  }

  public fun selectLike(spt_name: String): Query<Simple_path_tree> = selectLike(spt_name) {
      spt_uuid, spt_name_, spt_create_time, spt_update_time, spt_type, spt_value ->
    Simple_path_tree(
      spt_uuid,
      spt_name_,
      spt_create_time,
      spt_update_time,
      spt_type,
      spt_value
    )
  }

  /**
   * Passing a null spt_value to bindString stores SQL NULL.
   */
  public fun insert(
    spt_uuid: String,
    spt_name: String,
    spt_create_time: Long,
    spt_update_time: Long,
    spt_type: Long,
    spt_value: String?,
  ) {
    driver.execute(-332258991, """
    |INSERT INTO simple_path_tree(spt_uuid, spt_name, spt_create_time, spt_update_time, spt_type, spt_value)
    |VALUES(?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(0, spt_uuid)
      bindString(1, spt_name)
      bindLong(2, spt_create_time)
      bindLong(3, spt_update_time)
      bindLong(4, spt_type)
      bindString(5, spt_value)
    }
    notifyQueries(-332258991) { emit ->
      emit("simple_path_tree")
    }
  }

  /**
   * Rows are matched only by spt_name, so every row with that name is changed. Create time, uuid
   * and type keep their values.
   */
  public fun update(
    spt_update_time: Long,
    spt_value: String?,
    spt_name: String,
  ) {
    driver.execute(12687201, """
    |UPDATE simple_path_tree
    |SET spt_update_time=?, spt_value=?
    |WHERE spt_name=?
    """.trimMargin(), 3) {
      bindLong(0, spt_update_time)
      bindString(1, spt_value)
      bindString(2, spt_name)
    }
    notifyQueries(12687201) { emit ->
      emit("simple_path_tree")
    }
  }

  /**
   * The first argument must match exactly, and the second is a LIKE pattern. For example, ("a",
   * "a/%") removes the row named "a" and every row whose name starts with "a/".
   */
  public fun delete(spt_name: String, spt_name_: String) {
    driver.execute(-483924925, """DELETE FROM simple_path_tree WHERE spt_name=? OR spt_name LIKE ?""", 2) {
      bindString(0, spt_name)
      bindString(1, spt_name_)
    }
    notifyQueries(-483924925) { emit ->
      emit("simple_path_tree")
    }
  }

  /**
   * There are no parameters, so no binder block is passed and the parameter count is 0.
   */
  public fun deleteAll() {
    driver.execute(1597837918, """DELETE FROM simple_path_tree""", 0)
    notifyQueries(1597837918) { emit ->
      emit("simple_path_tree")
    }
  }

  /**
   * Holds spt_name so that execute binds it again on every run. Listeners are keyed by table name,
   * so any write to simple_path_tree re-triggers this query.
   */
  private inner class SelectQuery<out T : Any>(
    public val spt_name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("simple_path_tree", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("simple_path_tree", listener = listener)
    }

    /**
     * Runs the statement each time the query is executed, so results always reflect the current
     * rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-54488172, """
    |SELECT * FROM simple_path_tree
    |WHERE spt_name=?
    """.trimMargin(), mapper, 1) {
      bindString(0, spt_name)
    }

    override fun toString(): String = "PathTable.sq:select"
  }

  /**
   * Works like SelectQuery, except that it matches with LIKE instead of equality.
   */
  private inner class SelectLikeQuery<out T : Any>(
    public val spt_name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("simple_path_tree", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("simple_path_tree", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1131885237, """
    |SELECT * FROM simple_path_tree
    |WHERE spt_name LIKE ?
    """.trimMargin(), mapper, 1) {
      bindString(0, spt_name)
    }

    override fun toString(): String = "PathTable.sq:selectLike"
  }
}
