/*
 * Keeps an in-memory forest of path nodes: one PolyTree per root name, held in a concurrent map
 * and addressed by the segment list from toPath. The constructor builds the forest once from a row
 * list. Afterwards, each lookup, insert and delete picks the tree by the path's first segment and
 * hands it the whole path. As a result, a name whose root tree is absent is neither found nor
 * stored.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.kuclib.Concurrent
import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.tree.PolyTree
import com.galdarix.uplus.kmm.storage.tree.TreeNode

class TreesManager<E>(nodes: List<Simple_path_tree>) {
    companion object {
        private const val TAG = "TreesManager"
    }

    private val treesMap: MutableMap<String, PolyTree<Simple_path_tree, E>> =
        Concurrent.concurrentHashMap()

    init {
        buildTreesFromNodeList(nodes)
    }

    /**
     * 构建多个树
     */
    private fun buildTreesFromNodeList(nodes: List<Simple_path_tree>) {
        val roots = mutableListOf<Simple_path_tree>()   //root节点（`/`和没有`/`的节点）列表
        val children = mutableListOf<Simple_path_tree>() //有父节点的子节点列表

        // Ascending order puts "a/b" before "a/b/c", so parents reach their tree before
        // descendants; names without a slash, and "/" itself, become roots.
        nodes.sortedBy { it.spt_name }  //升序
            .forEach { node ->  //分离TreeNode、TreeNode's children
                when {
                    node.spt_name.contains("/").not() || node.spt_name == "/" ->
                        roots.add(node)   //"/"
                    else -> children.add(node)
                }
            }
        roots.forEach { node ->     //遍历添加树
            PolyTree<Simple_path_tree, E>(value = node, rootName = node.spt_name).run {
                treesMap[node.spt_name] = this
            }
        }
        children.forEach { node ->  //补全每棵树的子节点
            node.spt_name.toPath().run {
                treesMap[first()]?.let {
                    // A row its tree rejects is logged and skipped so the build continues; rows
                    // whose root is absent are skipped silently.
                    runCatching {
                        it.put(this, node)
                    }.onFailure { error ->
                        UpLog.e(
                            TAG,
                            "TreeNode `${node.spt_name}` 构建失败: ${error.message}"
                        )
                    }
                }
            }
        }
    }

    /**
     * 根据`name`获取一个`TreeNode`
     *
     * 用于获取值、子节点
     */
    private fun getTreeNode(name: String): TreeNode<Simple_path_tree, E>? {
        val path = name.toPath()
        return treesMap[path.first()]?.get(path)
    }

    /**
     * 获取节点数据，有可能由算数节点（`spt_value==null`）构成
     */
    fun getNodeData(name: String): Simple_path_tree? {
        return getTreeNode(name)?.value
    }

    /**
     * 获取子节点数据
     */
    fun getSubNodesData(name: String): List<Simple_path_tree>? {
        val path = name.toPath()
        // Null when the tree or node is not cached, which Repository reads as a cache miss;
        // otherwise each child is unwrapped to its row.
        return treesMap[path.first()]?.get(path)?.children?.map {
            it.value.value!!
        }
    }

    /**
     * 判断该节点是否叶子节点
     */
    fun isLeafNode(name: String): Boolean {
        // An unknown name reports false, the same as a node with children.
        return getTreeNode(name)?.run {
            children.isEmpty()
        } ?: false
    }

    /**
     * 获取叶子节点数据
     */
    fun getLeafNodesData(name: String): List<Simple_path_tree> {
        val path = name.toPath()
        return (treesMap[path.first()]
            ?.leafNodes(path)
            ?.map { it.value!! }
            ?.toList()) ?: emptyList()
    }

    /**
     * 插入或修改一个节点数据
     */
    fun putNodeData(nodeData: Simple_path_tree) {
        val path = nodeData.spt_name.toPath()
        // A root name not yet mapped starts a new tree; any other name goes to the tree named by
        // its first segment.
        if (nodeData.spt_name.isRoot() && !treesMap.containsKey(nodeData.spt_name)) {
            PolyTree<Simple_path_tree, E>(value = nodeData, rootName = nodeData.spt_name).run {
                treesMap[nodeData.spt_name] = this
            }
        } else {
            treesMap[path.first()]?.put(path, nodeData)
        }
    }

    /**
     * 删除一个TreeNode或一整棵树
     */
    fun delete(name: String) {
        val path = name.toPath()
        // A path of fewer than two segments names a whole tree, which is removed by its key.
        if (path.size < 2) { //一整棵树
            treesMap.remove(name)
        } else {
            treesMap[path.first()]?.delete(path)
        }
    }

    /**
     * 清空所有树
     */
    fun clear() {
        treesMap.clear()
    }
}
