/*
 * Keeps a rooted tree of named nodes, each addressed by a list of names that starts with the
 * root's name, and guards every public read and write with the instance's own lock. Each
 * path-based operation finds its node through search, which walks children maps one name at a
 * time. put and delete report APPEND, UPDATE or DELETE to the optional listener while still
 * holding the lock.
 */
package com.galdarix.uplus.kmm.storage.tree

import kotlin.sequences.emptySequence
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

/**
 * 多叉树
 */
class PolyTree<V, E> (
    rootName: String, value: V, private var treeNodeListener: TreeNode.Listener<V, E>? = null) {

    val root: TreeNode<V, E> by lazy { TreeNode(rootName, listOf(rootName), value) }

    fun put(path: List<String>, v: V): TreeNode<V, E> {
        synchronized(this) {
            require(path.isNotEmpty()) { "Empty path list are not allowed" }
            require(root.name == path[0]) { "Root node does not match" }
            return if (path.size == 1) {
                root.value = v
                onNodeUpdate(root)
                root
            } else {
                // The index of the new node's name is also its depth: for [r, a, b] the parent is
                // found at [r, a], the name is b and deep becomes 2.
                val size = path.size - 1
                // Missing ancestors are never created, so each ancestor must be put first.
                val parent = search(path.subList(0, size)) ?: throw IllegalArgumentException("The parent node was not found")
                val name = path[size]
                val node = parent.children[name]
                if (node == null) {
                    val treeNode = TreeNode(name, path, v, parent = parent)
                    treeNode.deep = size
                    parent.children[name] = treeNode
                    onNodeAppend(treeNode)
                    treeNode
                }else{
                    // An existing node keeps its children; only its value is replaced.
                    node.value = v
                    onNodeUpdate(node)
                    node
                }
            }
        }
    }

    fun get(path: List<String>): TreeNode<V, E>?  = synchronized(this) { search(path) }

    fun delete(path: List<String>): TreeNode<V, E>? {
        var treeNode: TreeNode<V, E>? = null
        synchronized(this){
            search(path)?.let {
                // The root has no parent, so deleting it removes nothing, returns null and fires
                // no event. A detached node keeps its whole subtree.
                treeNode = it.parent?.children?.remove(it.name)
                it.parent = null
                treeNode?.let { node ->  onNodeDelete(node) }
            }
        }
        return treeNode
    }

    fun leafNodes(path: List<String>): Sequence<TreeNode<V, E>>  = synchronized(this) {
        // The result is copied to a list under the lock, so the caller never iterates live
        // children maps unlocked. A path to a childless node yields that node itself.
        search(path)?.levelOrder()?.filter { it.children.isEmpty() }?.toList()?.asSequence() ?: emptySequence()
    }

    fun parentNodes(path: List<String>): Sequence<TreeNode<V, E>> = synchronized(this) {
        // Yields parents from nearest to root. The sequence is empty for the root or an unknown
        // path. The search and the walk run under the lock when this is called.
        sequence {
            var parent = search(path)?.parent
            while (parent != null) {
                yield(parent)
                parent =parent.parent
            }
        }.toList().asSequence()
    }

    private fun search(path: List<String>): TreeNode<V, E> ?  {
        return if (path.isEmpty()) null
        else if (path.size == 1) {
            if (path[0] == root.name) root else null
        }
        else {
            var node: TreeNode<V, E>?
            var list = root.children
            var result: TreeNode<V, E>? = null
            // Matching starts at index 1, because the walk begins from the root's children.
            for (i in 1 until path.size){
                node = list[path[i]]
                if (node == null) {
                    result = null
                    break
                }else{
                    list = node.children
                    result = node
                }
            }
            result
        }

    }

    private fun onNodeAppend(treeNode: TreeNode<V, E>){
        treeNodeListener?.onDataChanged(TreeNode.Listener.APPEND, treeNode)
    }

    private fun onNodeUpdate(treeNode: TreeNode<V, E>){
        treeNodeListener?.onDataChanged(TreeNode.Listener.UPDATE, treeNode)
    }

    private fun onNodeDelete(treeNode: TreeNode<V, E>) {
        treeNodeListener?.onDataChanged(TreeNode.Listener.DELETE, treeNode)
    }

}
