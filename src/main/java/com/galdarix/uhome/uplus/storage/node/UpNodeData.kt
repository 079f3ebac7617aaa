package com.galdarix.uhome.uplus.storage.node

/**
 * simple_path_tree 表中的一行.
 */
data class UpNodeData(
    val uuid: String,
    val name: String,
    val createTime: Long,
    val updateTime: Long,
    val value: String?,
    val type: UpNodeType
)
