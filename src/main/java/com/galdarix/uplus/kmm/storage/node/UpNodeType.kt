package com.galdarix.uplus.kmm.storage.node

/**
 * 节点数据类型
 * @property ordinal Long
 */
sealed class UpNodeType(val ordinal: Long) {

    /**
     * Long.MAX_VALUE keeps Unknown clear of the ordinals 0–5 that toUpNodeType matches.
     */
    data object Unknown : UpNodeType(Long.MAX_VALUE)
    data object IntegerType : UpNodeType(0)
    data object LongType : UpNodeType(1)
    data object FloatType : UpNodeType(2)
    data object DoubleType : UpNodeType(3)
    data object BooleanType : UpNodeType(4)
    data object StringType : UpNodeType(5)
}
