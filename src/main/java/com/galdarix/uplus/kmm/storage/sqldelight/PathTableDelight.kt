/*
 * Runs the path-tree table operations over the generated queries. Each operation logs its
 * arguments on success, and logs then rethrows any failure, so a true result only means nothing
 * threw. Nodes are addressed by slash-separated names, and children are found by prefix.
 * Transactions pass straight to the query object, so callers can group several of these calls
 * atomically.
 */
package com.galdarix.uplus.kmm.storage.sqldelight

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import com.galdarix.uplus.kmm.storage.PathTableQueries
import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.interfaces.IPathTableDelight
import com.galdarix.uplus.kmm.storage.manager.UpLog
import com.galdarix.uplus.kmm.storage.node.UpNodeType
import com.galdarix.uplus.kmm.storage.platform.Driver

object PathTableDelight : IPathTableDelight {
    private const val TAG = "PathTableDelight"
    /**
     * Resolved on first use, which also opens the database through Database and Driver.
     */
    private val pathTable: PathTableQueries
            by lazy { Database.kmmDatabase.pathTableQueries }

    override fun transaction(block: TransactionWithoutReturn.() -> Unit) {
        pathTable.transaction(body = block)
    }

    override fun <R> transactionWithResult(block: TransactionWithReturn<R>.() -> R): R {
        // The value returned by the block becomes this method's result.
        return pathTable.transactionWithResult(bodyWithReturn = block)
    }

    /**
     * The type is stored as its enum ordinal, so reordering the UpNodeType constants would change
     * how existing rows are read back.
     */
    override fun insert(name: String, type: UpNodeType, value: String?): Boolean {
        return try {
            // Each row gets a fresh random UUID. The name is passed separately, so whether
            // duplicate names are refused depends on the table itself.
            val id = Driver.randomUUID()
            // creation and update time share one timestamp
            val currentTimeMillis = Driver.currentTimeMillis()
            pathTable.insert(
                spt_uuid = id,
                spt_name = name,
                spt_create_time = currentTimeMillis,
                spt_update_time = currentTimeMillis,
                spt_type = type.ordinal,
                spt_value = value
            )
            UpLog.d(TAG, "insert: $name, $type, $value")
            true
        } catch (e: Throwable) {
            UpLog.w(TAG, "insert: ", e)
            throw e
        }
    }

    override fun delete(name: String): Boolean {
        return try {
            // This removes the node itself plus every path under it, using "/" as the separator.
            // Deleting "a" also removes "a/b" and "a/b/c".
            // Rows are removed by exact name: the LIKE pattern "" matches no stored name, and a
            // "_" or "%" in `name` would otherwise match other paths too.
            selectChildren(name).forEach { pathTable.delete(it.spt_name, "") }
            // The node itself goes last, after its descendants. The method returns true even when
            // nothing matched, provided no query throws.
            pathTable.delete(name, "")
            UpLog.d(TAG, "delete: $name")
            true
        } catch (e: Throwable) {
            UpLog.w(TAG, "delete: ", e)
            throw e
        }
    }

    override fun deleteAll(): Boolean {
        return try {
            pathTable.deleteAll()
            UpLog.d(TAG, "deleteAll: ")
            true
        } catch (e: Throwable) {
            UpLog.w(TAG, "deleteAll: ", e)
            throw e
        }
    }

    /**
     * Only the value and update time change; creation time and type stay. A new value is therefore
     * still read through the type fixed at insert.
     */
    override fun update(name: String, value: String?): Boolean {
        return try {
            pathTable.update(
                spt_update_time = Driver.currentTimeMillis(),
                spt_value = value,
                spt_name = name
            )
            UpLog.d(TAG, "update: $name, $value")
            true
        } catch (e: Throwable) {
            UpLog.w(TAG, "update:")
            throw e
        }
    }

    override fun select(name: String): Simple_path_tree? {
        return try {
            // Gives null for an unknown name and throws if the query yields more than one row.
            val query = pathTable.select(name).executeAsOneOrNull()
            UpLog.d(TAG, "select: $name, $query")
            query
        } catch (e: Throwable) {
            UpLog.w(TAG, "select: ", e)
            throw e
        }
    }

    override fun selectAll(): List<Simple_path_tree> {
        return try {
            val query = pathTable.selectAll().executeAsList()
            UpLog.d(TAG, "selectAll: $query")
            query
        } catch (e: Throwable) {
            UpLog.w(TAG, "selectAll: ", e)
            throw e
        }
    }

    override fun selectChildren(name: String): List<Simple_path_tree> {
        return try {
            // LIKE narrows the rows in SQL. The startsWith filter then drops false hits, because
            // "_" or "%" inside name act as wildcards: for name "a_b", LIKE also matches "axb/c",
            // which the filter removes. Deeper paths such as "a/b/c" are kept as children of "a".
            val query = pathTable.selectLike("$name/%").executeAsList()
                .filter { it.spt_name.startsWith("$name/") }
            UpLog.d(TAG, "selectChildren: $query")
            query
        } catch (e: Throwable) {
            UpLog.w(TAG, "selectChildren: ", e)
            throw e
        }
    }
}
