/*
 * Maps stored Long codes to node types, gives each type a default text value, and builds and walks
 * doubly linked path chains. toLinkedNode returns a chain's first and last nodes. preorder walks
 * forward from the first node via next, and postorder walks backward from the last node via prev.
 */
package com.galdarix.uplus.kmm.storage.node

/**
 * 获取节点类型类型
 * @receiver Long
 * @return UpNodeType
 */
fun Long.toUpNodeType(): UpNodeType =
    when (this) {
        // Codes with no matching type ordinal, such as 6 or -1, fall to Unknown.
        UpNodeType.IntegerType.ordinal -> UpNodeType.IntegerType
        UpNodeType.LongType.ordinal -> UpNodeType.LongType
        UpNodeType.FloatType.ordinal -> UpNodeType.FloatType
        UpNodeType.DoubleType.ordinal -> UpNodeType.DoubleType
        UpNodeType.BooleanType.ordinal -> UpNodeType.BooleanType
        UpNodeType.StringType.ordinal -> UpNodeType.StringType
        else -> UpNodeType.Unknown
    }

/**
 * 获取元素的默认值
 */
fun UpNodeType.defaultValue(): String? =
    when (this) {
        UpNodeType.IntegerType, UpNodeType.LongType,
        UpNodeType.FloatType, UpNodeType.DoubleType -> "0"

        is UpNodeType.BooleanType -> "false"
        is UpNodeType.StringType -> null
        else -> ""
    }

/**
 * 是否为数值类型
 * @receiver UpNodeType
 * @return Boolean
 */
fun UpNodeType.isArithmeticType(): Boolean =
    this == UpNodeType.IntegerType || this == UpNodeType.LongType
            || this == UpNodeType.FloatType || this == UpNodeType.DoubleType


/**
 * 前序遍历
 * @receiver LinkedRange
 * @param containsSelf 是否包含自己
 * @return Sequence<LinkedNode>
 */
fun LinkedRange.preorder(containsSelf: Boolean = true): Sequence<LinkedNode> = sequence {
    val start = this@preorder?.first
    // For a/b/c, preorder(false) yields b then c: ms skips only the first node.
    var ms = containsSelf
    var temp = start
    while (temp != null) {
        if (ms) {
            yield(temp)
            temp = temp.next
        } else {
            ms = true
            temp = temp.next
        }
    }
}

/**
 * 后序遍历
 * @receiver LinkedRange
 * @param containsSelf 是否包含自己
 * @return Sequence<LinkedNode>
 */
fun LinkedRange.postorder(containsSelf: Boolean = true): Sequence<LinkedNode> = sequence {
    // For a/b/c this yields c, b, a; with containsSelf false it yields b, a.
    val start = this@postorder?.second
    var ms = containsSelf
    var temp = start
    while (temp != null) {
        if (ms) {
            yield(temp)
            temp = temp.prev
        } else {
            ms = true
            temp = temp.prev
        }
    }
}

/**
 * 字符串转链表
 * @receiver String
 * @return LinkedRange
 */
fun String.toLinkedNode(): LinkedRange {
    // Empty segments are dropped, so "/a//b/" gives a and b, and "" or "/" gives null.
    val paths = this.split("/").filter { it.isNotEmpty() }
    if (paths.isEmpty()) return null

    var head: LinkedNode? = null
    var tail: LinkedNode? = null

    paths.forEach {
        val node = LinkedNode(it)
        if (head == null) {
            head = node
            tail = node
        } else {
            tail?.next = node
            node.prev = tail
            tail = node
        }
    }
    // head and tail were set by the first segment, which exists because paths is non-empty.
    return head!! to tail!!
}
