/*
 * Describes one tree node that owns a children map keyed by child name, links back to its parent
 * and carries a mutable value and extra. Equality and hashing compare the subtree below, and the
 * traversals here serve the tree's leaf lookup and the text dump.
 */
package com.galdarix.uplus.kmm.storage.tree

import com.galdarix.uplus.kmm.common.queue.FIFOQueue
import com.galdarix.uplus.kmm.common.queue.LIFOQueue
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

/**
 * 树节点
 */
data class TreeNode<V, E> (val name: String,
                     val path: List<String>,
                     var value: V? = null,
                     val children: MutableMap<String, TreeNode<V, E>> = mutableMapOf(),
                     var parent: TreeNode<V, E>? = null,
                     var extra: E? = null) {

    /**
     * Holds the absolute depth from the tree root, which the tree sets on append.
     */
    var deep = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // parent and deep are left out, because comparing parent would loop back down through
        // children.
        if (other !is TreeNode<*, *>) return false
        return name == other.name && path == other.path && value == other.value &&
            children == other.children && extra == other.extra
    }

    /**
     * The hash covers the mutable value and the whole subtree, so it changes whenever either
     * changes.
     */
    override fun hashCode(): Int = listOf(name, path, value, children, extra).hashCode()

    override fun toString(): String {
        val builder = StringBuilder()
        var count = 0
        // Indenting uses absolute depth, so a dumped subtree stays indented by its depth in the
        // whole tree.
        for (node in preorder()) {
            for (level in 0 until node.deep){
                builder.append("|-- ")
            }
            builder.append(node.name)
            builder.append("\n")
            count ++
        }
        builder.append("\nTreeNode size is $count")
        builder.append("\n")
        return builder.toString()
    }

    /**
     * 层序遍历
     */
    fun levelOrder(): Sequence<TreeNode<V, E>> = sequence{
        val queue = FIFOQueue<TreeNode<V, E>>()
        queue.push(this@TreeNode)
        while (!queue.isEmpty()) {
            val node = queue.poll() ?: continue
            yield(node)
            // The sequence is lazy, so each node's children are read only when iteration reaches
            // it.
            queue.addAll(node.children.values)
        }
    }

    /**
     * 前序遍历
     */
    private fun preorder(): Sequence<TreeNode<V, E>> = sequence {
        val queue = LIFOQueue<TreeNode<V, E>>()
        queue.push(this@TreeNode)
        while (!queue.isEmpty()) {
            val node = queue.pop() ?: continue
            yield(node)
            // Pushing in reverse puts the first child on top, so it is visited first.
            queue.pushAll(node.children.values.reversed())
        }
    }

    interface Listener<V, E> {
        fun onDataChanged(action: String, node: TreeNode<V, E>)

        companion object {
            const val APPEND = "append"
            const val DELETE = "delete"

            const val UPDATE = "update"
        }
    }

}
