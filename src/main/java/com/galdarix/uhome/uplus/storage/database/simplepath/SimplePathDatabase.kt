/*
 * Keeps path-named nodes in one SQLite table, simple_path_tree, and carries out the
 * StorageDelegate operations on it through getCipherDatabase. On writes, toValues turns a node
 * into ContentValues. On reads, toNodeList turns cursor rows back into nodes. Values are
 * Base64-encoded when stored and decoded when read, and types are stored as enum ordinals.
 * Children are found by the name prefix "name/", so deleting a node removes its whole subtree.
 * Errors are logged and become null, false or an empty list rather than being thrown.
 */
package com.galdarix.uhome.uplus.storage.database.simplepath

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.database.CipherDatabase
import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType
import java.util.UUID

class SimplePathDatabase(context: Context, name: String, password: String):
    CipherDatabase(context, name, DB_VERSION, password), StorageDelegate, SimplePathTable{

    companion object {
        /**
         * Raising this version makes onUpgrade drop the table and every stored node before
         * recreating it.
         */
        const val DB_VERSION: Int = 1
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.let {
            // spt_name is UNIQUE, so a second node with the same path fails to insert in
            // createNode; spt_value is the only nullable column.
            val createNodeTableSql = "CREATE TABLE IF NOT EXISTS `simple_path_tree` (`spt_uuid` TEXT UNIQUE NOT NULL, `spt_name` TEXT UNIQUE NOT NULL, `spt_create_time` INTEGER NOT NULL, `spt_update_time` INTEGER NOT NULL, `spt_type` INTEGER NOT NULL, `spt_value` TEXT);"
            try {
                it.execSQL(createNodeTableSql)
            } catch (ex: SQLException) {
                UpStorageLog.error(ex)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.let {
            val dropNodeTableSql = "DROP TABLE IF EXISTS `simple_path_tree`;"
            try {
                it.execSQL(dropNodeTableSql)
            } catch (ex: SQLException) {
                UpStorageLog.error(ex)
            }
        }
        // Called outside the let so the table is rebuilt right after the drop; with a null db both
        // steps do nothing.
        onCreate(db)
    }

    override fun createNode(name: String, type: UpNodeType, value: String?): UpNodeData? {
        val uuid = UUID.randomUUID().toString()
        val createTime = System.currentTimeMillis()

        // Both timestamps come from the same instant, e.g. 1000 gives createTime = updateTime =
        // 1000 until updateNode changes the latter.
        var nodeData: UpNodeData? = UpNodeData(uuid, name, createTime, createTime, value, type)
        val contentValues = toValues(nodeData!!)
        try {
            getCipherDatabase().insertOrThrow("simple_path_tree", null, contentValues)
        } catch (ex: Exception) {
            UpStorageLog.error(ex)
            // A failed insert, such as a duplicate spt_name, returns null instead of the node that
            // was never saved.
            nodeData = null
        }
        return nodeData
    }

    override fun updateNode(uuid: String, type: UpNodeType, value: String?): Boolean {
        val whereArgs = arrayOf(uuid)
        val contentValues = ContentValues()
        contentValues.put("spt_update_time", System.currentTimeMillis())
        contentValues.put("spt_type", nodeType2Int(type))
        contentValues.put("spt_value", encodeValue(value))

        var business = true
        try {
            // Only time, type and value change, never the name; the affected row count is not
            // checked, so an unknown uuid still returns true.
            getCipherDatabase().update("simple_path_tree", contentValues, "spt_uuid=?", whereArgs)
        } catch (ex: Exception) {
            business = false
            UpStorageLog.error(ex)
        }
        return business
    }

    override fun deleteNode(name: String): Boolean {
        // The second pattern matches descendants: deleting "a" removes "a", "a/b" and "a/b/c" but
        // not "ab".
        val whereArgs = arrayOf(name, "$name/%")

        var business = true
        try {
            getCipherDatabase().delete("simple_path_tree", "spt_name=? OR spt_name LIKE ?", whereArgs)
        } catch (ex: Exception) {
            business = false
            UpStorageLog.error(ex)
        }
        return business
    }

    override fun searchNode(name: String): UpNodeData? {
        val selectArgs = arrayOf(name)

        var result: UpNodeData? = null
        var cursor: Cursor? = null
        try {
            // Because spt_name is unique at most one row matches, and firstOrNull yields null when
            // none does.
            cursor = getCipherDatabase().query("simple_path_tree", null, "spt_name=?", selectArgs, null, null, null)
            val nodeList: List<UpNodeData>? = toNodeList(cursor)
            result = nodeList?.firstOrNull()
        } catch (ex: Exception) {
            UpStorageLog.error(ex)
        } finally {
            cursor?.close()
        }
        return result
    }

    override fun searchChildren(name: String): List<UpNodeData>? {
        // Matches descendants at every depth, not only direct children: "a" returns both "a/b" and
        // "a/b/c". An error leaves the empty list, so null is never returned.
        val selectArgs = arrayOf("$name/%")

        var result: List<UpNodeData> = mutableListOf()
        var cursor: Cursor? = null
        try {
            cursor = getCipherDatabase().query("simple_path_tree", null, "spt_name LIKE ?", selectArgs, null, null, null)
            result = toNodeList(cursor)
        } catch (ex: Exception) {
            UpStorageLog.error(ex)
        } finally {
            cursor?.close()
        }
        return result
    }

    override fun searchAllNode(): List<UpNodeData> {
        var result: List<UpNodeData> = mutableListOf()
        var cursor: Cursor? = null
        try {
            cursor = getCipherDatabase().query("simple_path_tree", null, null, null, null, null, null)
            result = toNodeList(cursor)
        } catch (ex: Exception) {
            UpStorageLog.error(ex)
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * The table is not recreated here, so later reads and writes on simple_path_tree fail and
     * return null, false or an empty list.
     */
    override fun deleteNodeTable() {
        val dropNodeTableSql = "DROP TABLE IF EXISTS `simple_path_tree`;"
        try {
            getCipherDatabase().execSQL(dropNodeTableSql)
        } catch (ex: SQLException) {
            UpStorageLog.error(ex)
        }
    }

    /**
     * Callers pair this with setTransactionSuccessful and endTransaction, in that order, on the
     * same database.
     */
    override fun beginTransaction(): Boolean {
        var business = true
        try {
            getCipherDatabase().beginTransaction()
        } catch (ex: SQLException) {
            business = false
            UpStorageLog.error(ex)
        }
        return business
    }

    override fun setTransactionSuccessful(): Boolean {
        var business = true
        try {
            getCipherDatabase().setTransactionSuccessful()
        } catch (ex: SQLException) {
            business = false
            UpStorageLog.error(ex)
        }
        return business
    }

    /**
     * Commits only if setTransactionSuccessful was called after beginTransaction; otherwise the
     * work is rolled back.
     */
    override fun endTransaction(): Boolean {
        var business = true
        try {
            getCipherDatabase().endTransaction()
        } catch (ex: SQLException) {
            business = false
            UpStorageLog.error(ex)
        }
        return business
    }

    /**
     * The cursor is closed by use when reading ends; each column index is looked up by name for
     * every row.
     */
    private fun toNodeList(cursor: Cursor): MutableList<UpNodeData> {
        val nodeList = mutableListOf<UpNodeData>()
        cursor.use {
            while (cursor.moveToNext()) {
                val uuid = cursor.getString(cursor.getColumnIndex("spt_uuid"))
                val name = cursor.getString(cursor.getColumnIndex("spt_name"))
                val createTime = cursor.getLong(cursor.getColumnIndex("spt_create_time"))
                val updateTime = cursor.getLong(cursor.getColumnIndex("spt_update_time"))
                // A stored ordinal outside UpNodeType's range throws here, and the caller's catch
                // turns it into null or an empty list.
                val type = int2NodeType(cursor.getInt(cursor.getColumnIndex("spt_type")))
                val value = decodeValue(cursor.getString(cursor.getColumnIndex("spt_value")))
                nodeList.add(UpNodeData(uuid, name, createTime, updateTime, value, type))
            }
        }
        return nodeList
    }

    private fun toValues(nodeData: UpNodeData): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("spt_uuid", nodeData.uuid)
        contentValues.put("spt_name", nodeData.name)
        contentValues.put("spt_create_time", nodeData.createTime)
        contentValues.put("spt_update_time", nodeData.updateTime)
        contentValues.put("spt_type", nodeType2Int(nodeData.type))
        contentValues.put("spt_value", encodeValue(nodeData.value))
        return contentValues
    }

    /**
     * Ordinals tie stored rows to enum order, so reordering UpNodeType changes the meaning of
     * existing data.
     */
    private fun nodeType2Int(nodeType: UpNodeType): Int {
        return nodeType.ordinal
    }

    private fun int2NodeType(i: Int): UpNodeType {
        return UpNodeType.values()[i]
    }

    private fun encodeValue(decode: String?): String? {
        return if (decode != null) {
            // URL_SAFE swaps + and / for - and _ but keeps padding and line wrapping, e.g. "hi" is
            // stored as "aGk=\n".
            Base64.encodeToString(decode.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
        } else null
    }

    private fun decodeValue(encode: String?): String? {
        return if (encode != null) {
            // Decoding must use the same URL_SAFE flag as encodeValue, or values with - or _ fail
            // to decode.
            String(Base64.decode(encode, Base64.URL_SAFE), Charsets.UTF_8)
        } else null
    }
}
