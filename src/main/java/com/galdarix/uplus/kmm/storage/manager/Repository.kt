/*
 * Caching repository over the path table. Construction loads every row through selectAll into a
 * TreesManager. Reads check that in-memory forest first, fall back to the database and cache any
 * row found. Writes go to the database first and touch the cache only after the database call
 * reports success. Arithmetic nodes get their value by summing the cached leaves below them.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.extension.toIntOrDefault
import com.galdarix.uplus.kmm.storage.extension.toLongOrDefault
import com.galdarix.uplus.kmm.storage.interfaces.IPathTableDelight
import com.galdarix.uplus.kmm.storage.model.UpStorageException
import com.galdarix.uplus.kmm.storage.model.UpStorageResultCode
import com.galdarix.uplus.kmm.storage.node.defaultValue
import com.galdarix.uplus.kmm.storage.node.isArithmeticType
import com.galdarix.uplus.kmm.storage.node.toUpNodeType
import com.galdarix.uplus.kmm.storage.node.UpNodeType
import com.galdarix.uplus.kmm.storage.platform.Driver

class Repository {
    private val database: IPathTableDelight = UpStorageManager.pathTableDelight
    private val treesManager: TreesManager<Simple_path_tree>

    init {
        val data = database.selectAll()
        treesManager = TreesManager(data)
    }

    //region 核心逻辑方法
    /**
     * 获取节点
     */
    fun getNode(name: String): Simple_path_tree? {
        // A database hit is put into the cache for later lookups; a name missing from both yields
        // null.
        return treesManager.getNodeData(name) ?: database.select(name)?.also {
            treesManager.putNodeData(it)
        }
    }

    /**
     * 获取子节点（一级，不包括子孙后代）
     */
    fun getSubNodes(name: String): List<Simple_path_tree>? {
        // getSubNodesData gives null on a cache miss. In that case every row from selectChildren
        // is cached, and only direct children are kept. Any exception from the query, the caching
        // or the filter is rethrown as a DatabaseReadError carrying the original message and stack
        // trace.
        return treesManager.getSubNodesData(name) ?: runCatching {
            filterFirstLayerSubNodes(name, database.selectChildren(name).also { children ->
                children.forEach { node ->  //保存到缓存
                    treesManager.putNodeData(node)
                }
            })
        }.getOrElse {
            throw UpStorageException(
                UpStorageResultCode.DatabaseReadError,
                "获取`${name}`的子节点数据库读取失败, error: ${it.message ?: ""}",
                it.stackTraceToString()
            )
        }
    }

    /**
     * 是否叶子节点
     */
    fun isLeafNode(name: String): Boolean {
        return treesManager.isLeafNode(name)
    }

    /**
     * 更新节点
     *
     * 保存新值到内存
     */
    fun updateNode(node: Simple_path_tree, newValue: String?): Simple_path_tree? {
        /**
         * 持久化优先于内存缓存
         */
        if (database.update(node.spt_name, newValue)) {
            // The row is read back so the cache holds what the database stored; null results when
            // the update reports failure or the reread finds nothing.
            database.select(node.spt_name)?.let {
                treesManager.putNodeData(it) //保存新值到内存
                return it
            }
        }
        return null
    }

    /**
     * 获取多个指定节点值，有可能由算数节点（`spt_value==null`）构成
     */
    fun getNodes(names: List<String>): List<Simple_path_tree> {
        // Names found nowhere are dropped, so the result can be shorter than names, and its
        // indexes need not line up.
        return names.mapNotNull { name ->
            treesManager.getNodeData(name) ?: database.select(name).also {
                it?.run { treesManager.putNodeData(this) }
            }
        }
    }

    /**
     * 创建单个节点
     */
    fun createNode(
        name: String,
        type: UpNodeType,
        value: String?
    ): Simple_path_tree? {
        return if (database.insert(name, type, value)) {
            database.select(name)?.also {
                treesManager.putNodeData(it)
            }
        } else {
            null
        }
    }

    /**
     * 批量创建节点
     */
    fun createDefaultNodes(names: List<String>, type: UpNodeType): List<Simple_path_tree> {
        // The default is computed once for the batch; names whose insert fails are left out of the
        // returned list.
        val defaultValue = type.defaultValue()
        return names.mapNotNull { leafName ->
            createNode(leafName, type, defaultValue)
        }
    }

    /**
     * 批量赋默认值（Integer、Long、Float、Double）
     */
    fun resetArithmeticNodes(
        nodes: List<Simple_path_tree>,
        type: UpNodeType
    ): Boolean {
        if (nodes.isEmpty()) return true
        val value = type.defaultValue()
        // Updates run one at a time with no transaction here. If one fails, false is returned, but
        // the nodes updated before it keep the default; nodes already holding it are skipped.
        nodes.forEach { node ->
            if (node.spt_value != value) {   //老值，新值不等时
                if (updateNode(node, value) == null) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 删除一个节点或子树
     */
    fun delete(name: String): Boolean {
        // The cache is pruned only after the database delete succeeds.
        return if (database.delete(name)) {
            treesManager.delete(name)
            true
        } else {
            false
        }
    }

    /**
     * 清空所有数据、缓存
     */
    fun clearAll(): Boolean {
        return if (database.deleteAll()) {
            treesManager.clear()
            true
        } else {
            false
        }
    }

    /**
     * 计算算数节点的真实值
     */
    fun calculateArithmeticNodeValue(node: Simple_path_tree?): Simple_path_tree? {
        // A null node gives null, and a non-arithmetic node returns the same instance; arithmetic
        // leaves are read only from the cache, never the database.
        return node?.let { existNode ->
            val type = existNode.spt_type.toUpNodeType()
            if (!type.isArithmeticType()) {
                return@let existNode
            }
            treesManager.getLeafNodesData(node.spt_name).run {
                if (isEmpty()) {
                    return@run existNode.copy()
                } else {
                    //算术值
                    val result: Number = when (type) {
                        UpNodeType.IntegerType -> {
                            // Each leaf's spt_value goes through toIntOrDefault(0) and is added to
                            // the total; leaves read as 2 and 5 give 0 + 2 + 5 = 7.
                            fold(0) { acc: Int, simpleNode: Simple_path_tree ->
                                acc + simpleNode.spt_value.toIntOrDefault(0)
                            }
                        }
                        UpNodeType.LongType -> {
                            fold(0L) { acc: Long, simpleNode: Simple_path_tree ->
                                acc + simpleNode.spt_value.toLongOrDefault(0L)
                            }
                        }
                        UpNodeType.FloatType -> {
                            // The running total as a string, plus the leaf's string or "0" when
                            // null, go to the Driver helper, which returns the next total.
                            fold(0F) { acc: Float, simpleNode: Simple_path_tree ->
                                Driver.plusFloatByBigDecimal(
                                    acc.toString(),
                                    simpleNode.spt_value ?: "0"
                                )
                            }
                        }
                        UpNodeType.DoubleType -> {
                            fold(0.0) { acc: Double, simpleNode: Simple_path_tree ->
                                Driver.plusDoubleByBigDecimal(
                                    acc.toString(),
                                    simpleNode.spt_value ?: "0"
                                )
                            }
                        }
                        else -> 0
                    }
                    // Only spt_value changes, to the total's string, e.g. "7"; the database row
                    // stays untouched.
                    return@run Simple_path_tree(
                        node.spt_uuid,
                        node.spt_name,
                        node.spt_create_time,
                        node.spt_update_time,
                        node.spt_type,
                        result.toString()
                    )
                }
            }
        }
    }
    //endregion

    /**
     * 当前`parentName`的下一层子节点
     */
    private fun filterFirstLayerSubNodes(parentName: String, nodes: List<Simple_path_tree>): List<Simple_path_tree> {
        // For parent "a/b" (2 segments), only names with exactly 3 segments such as "a/b/c" are
        // kept, while "a/b/c/d" is dropped.
        val parentLayer = parentName.split("/").size
        return nodes.filter { node ->
            node.spt_name.split("/").size == parentLayer.inc()
        }
    }

}
