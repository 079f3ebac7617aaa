/*
 * Bridging helpers between the old storage types and the KMM storage types. They map the order
 * enum, add isFailure, and compare results from the two backends.
 */
package com.galdarix.uhome.uplus.storage.adapter

import com.galdarix.uhome.uplus.storage.UpOrderedType
import com.galdarix.uhome.uplus.storage.node.UpTypedNode
import com.galdarix.uplus.kmm.storage.model.UpStorageResult
import java.util.Objects

/**
 * old Type转 kmm-Type
 */
fun UpOrderedType.toKmmType(): com.galdarix.uplus.kmm.storage.node.UpOrderedType {
    return when (this) {
        UpOrderedType.ASC -> com.galdarix.uplus.kmm.storage.node.UpOrderedType.ASC
        UpOrderedType.DESC -> com.galdarix.uplus.kmm.storage.node.UpOrderedType.DESC
    }
}

val <T> UpStorageResult<T>.isFailure: Boolean get() = !isSuccess

/**
 * Returns (sizes equal, contents equal). Each node becomes a "name-value-type" string, and the
 * strings are sorted before comparing, so list order does not matter. The old side uses the enum
 * ordinal and the KMM side uses spt_type, so nodes match only when both print as the same text. If
 * both lists are null, the result is (true, true). An old null list against an empty KMM list
 * gives false for the size check.
 */
fun equals(oldList: List<UpTypedNode<*>>?, kmmList: List<com.galdarix.uplus.kmm.storage.node.UpTypedNode>?): Pair<Boolean, Boolean> {
    val size1 = oldList?.size == kmmList?.size
    val array1 = oldList?.map {
        val name = it.name
        val type = it.type.ordinal
        // A null value prints as "null" on both sides, so two null values still match.
        val value = it.typedValue
        "$name-${value?.toString()}-$type"
    }?.sortedBy { it }?.toTypedArray()
    val array2 = kmmList?.map {
        val name = it.pathColumn.spt_name
        val type = it.pathColumn.spt_type
        val value = it.pathColumn.spt_value
        "$name-$value-$type"
    }?.sortedBy { it }?.toTypedArray()
    val array = array1.contentEquals(array2)
    return size1 to array
}

/**
 * Uses Objects.equals, which is true when both arguments are null and otherwise calls
 * old.equals(kmm).
 */
fun equals(old: Any?, kmm: Any?): Boolean {
    return Objects.equals(old, kmm)
}
