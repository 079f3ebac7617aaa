package com.galdarix.uplus.kmm.storage.node

import com.galdarix.uplus.kmm.storage.interfaces.NotifyData

/**
 * 链表区间（首节点, 尾节点）
 */
typealias LinkedRange = Pair<LinkedNode, LinkedNode>?

/**
 * 链表节点
 * @property value String 节点路径
 * @property prev LinkedNode? 前指针
 * @property next LinkedNode? 后指针
 * @property path String 节点完整路径
 */
data class LinkedNode(
    val value: String,
    var prev: LinkedNode? = null,
    var next: LinkedNode? = null,
) {

    // Cached on first read; changing prev later does not update it.
    val path: String by lazy { path() }

    val actions: ArrayList<NotifyData> by lazy { arrayListOf() }

    override fun equals(other: Any?): Boolean =
        other is LinkedNode && value == other.value && path() == other.path()

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "LinkedNode(value=$value)"

    // Walks prev links back to the head, e.g. nodes a, b, c give "a/b/c" at c.
    private fun path(): String {
        var head = prev
        var path = value

        while (head != null) {
            path = "${head.value}/${path}"
            head = head.prev
        }
        return path
    }
}
