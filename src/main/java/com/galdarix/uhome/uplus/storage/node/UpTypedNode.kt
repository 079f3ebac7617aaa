/*
 * Holds one named node's value as T, together with its type tag and its creation and update times.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * 带类型的节点, 由 UpStorage 的 get*SubNodes 返回.
 */
open class UpTypedNode<T>(
    val name: String,
    val type: UpNodeType,
    val typedValue: T?,
    val createTime: Long,
    val updateTime: Long
) {
    /**
     * The two timestamps are left out of the text.
     */
    override fun toString(): String = "UpTypedNode(name=$name, type=$type, value=$typedValue)"
}
