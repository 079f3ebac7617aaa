/*
 * Node value types as singletons, each tagged with the Long code that toUpNodeType matches.
 */
package com.galdarix.uplus.kmm.storage.node

/**
 * 节点数据类型
 * @property ordinal Long
 */
sealed class UpNodeType(val ordinal: Long) {

    /**
     * Long.MAX_VALUE keeps Unknown clear of the codes 0 to 5.
     */
    object Unknown : UpNodeType(Long.MAX_VALUE)
    object IntegerType : UpNodeType(0)
    object LongType : UpNodeType(1)
    object FloatType : UpNodeType(2)
    object DoubleType : UpNodeType(3)
    object BooleanType : UpNodeType(4)
    object StringType : UpNodeType(5)
}
