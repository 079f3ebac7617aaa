/*
 * Declares the node-table operations on slash-separated paths: create, update by uuid, delete with
 * descendants, and lookup of one node, all descendants of a node or every node. Creation signals
 * failure with null, the others with false.
 */
package com.galdarix.uhome.uplus.storage.database.simplepath

import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType

/**
 * 路径节点表(simple_path_tree)的操作, 节点名为以"/"分隔的路径.
 */
interface SimplePathTable {

    /** 创建节点, 失败(如同名节点已存在)返回null. */
    fun createNode(name: String, type: UpNodeType, value: String?): UpNodeData?

    fun updateNode(uuid: String, type: UpNodeType, value: String?): Boolean

    /** 删除节点及其全部后代. */
    fun deleteNode(name: String): Boolean

    fun searchNode(name: String): UpNodeData?

    /** 查询全部后代节点. */
    fun searchChildren(name: String): List<UpNodeData>?

    fun searchAllNode(): List<UpNodeData>

    fun deleteNodeTable()
}
