/*
 * Wraps one stored path-tree row, exposing its name, timestamps and node type. getTypedValue reads
 * the stored type code and turns the stored text value into the matching Kotlin type.
 */
package com.galdarix.uplus.kmm.storage.node

import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.extension.toBooleanOrDefault
import com.galdarix.uplus.kmm.storage.extension.toDoubleOrDefault
import com.galdarix.uplus.kmm.storage.extension.toFloatOrDefault
import com.galdarix.uplus.kmm.storage.extension.toIntOrDefault
import com.galdarix.uplus.kmm.storage.extension.toLongOrDefault

/**
 * <p>
 * 带有类型的节点
 */
class UpTypedNode(val pathColumn: Simple_path_tree) {
    fun getName() = pathColumn.spt_name


    fun getCreateTime() = pathColumn.spt_create_time

    fun getUpdateTime() = pathColumn.spt_update_time

    /**
     * The type is decoded from the stored integer code on every call. Nothing is cached, so it
     * always reflects the wrapped row.
     */
    fun getType() = pathColumn.spt_type.toUpNodeType()

    @Suppress("UNCHECKED_CAST")
    fun <T> getTypedValue(): T {
        return when (pathColumn.spt_type.toUpNodeType()) {
            // Each numeric and boolean branch passes 0, 0L, 0F, 0.0 or false as the default to its
            // conversion.
            UpNodeType.IntegerType -> pathColumn.spt_value.toIntOrDefault(0) as T
            UpNodeType.LongType -> pathColumn.spt_value.toLongOrDefault(0L) as T
            UpNodeType.FloatType -> pathColumn.spt_value.toFloatOrDefault(0F) as T
            UpNodeType.DoubleType -> pathColumn.spt_value.toDoubleOrDefault(0.0) as T
            UpNodeType.BooleanType -> pathColumn.spt_value.toBooleanOrDefault(false) as T
            else -> pathColumn.spt_value as T
        }
    }
}
